package com.example.kanyahosakul.government;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

/**
 * This class name hides android.webkit.WebView, so the widget type is written out in full.
 */
public class WebView extends AppCompatActivity {

    private android.webkit.WebView WebViw;
    private String WebViwpath;
    private static final int FILECHOOSER_RESULTCODE = 2888;

    private ValueCallback<Uri> mUploadMessage;
    private Uri mCapturedImageURI = null;
    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        WebViw = (android.webkit.WebView) findViewById(R.id.WebView);

        WebViwpath = getResources().getString(R.string.path_Webview);

        String url = WebViwpath;


        // Needed for the javascript: URLs sent from onKeyDown.
        WebViw.getSettings().setJavaScriptEnabled(true);
        WebViw.getSettings().setLoadWithOverviewMode(true);
        WebViw.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebViw.setScrollbarFadingEnabled(false);
        WebViw.getSettings().setBuiltInZoomControls(true);
        WebViw.getSettings().setAllowFileAccess(true);
        WebViw.getSettings().setSupportZoom(true);

        WebViw.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Only key-down events for Back and Menu are consumed. Everything else goes to the default
        // handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN))
        {
            switch (keyCode)
            {

                case KeyEvent.KEYCODE_BACK:
                    if (WebViw.canGoBack())
                    {
                        WebViw.goBack();
                    }
                    else
                    {
                        finish();
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    WebViw.loadUrl("javascript:open_menu()");
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
