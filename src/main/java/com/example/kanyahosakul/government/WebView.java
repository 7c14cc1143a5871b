/*
 * Hosts one web page full screen, loading the address from the path_Webview string resource into a
 * WebView with JavaScript, zoom controls and file access turned on. onKeyDown maps the hardware
 * Back and Menu keys onto that page.
 */
package com.example.kanyahosakul.government;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

public class WebView extends AppCompatActivity {

    private android.webkit.WebView webView;
    private String webViewPath;
    private static final int FILECHOOSER_RESULTCODE = 2888;

    private ValueCallback<Uri> mUploadMessage;
    private Uri mCapturedImageURI = null;
    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        webView = (android.webkit.WebView) findViewById(R.id.WebView);

        webViewPath = getResources().getString(R.string.path_Webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);

        webView.loadUrl(webViewPath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Only key-down events are handled. Back steps through the page history and closes the
        // activity at its start. Menu calls the page's open_menu JavaScript function. Both consume
        // the event, and other keys fall through to default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN))
        {
            switch (keyCode)
            {

                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                    }
                    else
                    {
                        finish();
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    webView.loadUrl("javascript:open_menu()");
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
