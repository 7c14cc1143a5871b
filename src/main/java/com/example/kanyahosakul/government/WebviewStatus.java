/*
 * Shows a web report for one record inside a WebView. onCreate builds the address from the
 * path_Webview_status resource, ReportImaget.aspx and the "Web" Intent extra, loads it, then
 * installs the clients in startWebView. The WebViewClient keeps navigation inside the view and
 * shows a loading dialog. The WebChromeClient answers page upload requests with a chooser that
 * offers both picking an image and taking a photo. The result comes back through onActivityResult,
 * which passes it to the callback stored by openFileChooser and then clears it, so each request
 * pairs with one result.
 */
package com.example.kanyahosakul.government;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;

public class WebviewStatus extends AppCompatActivity {

    private android.webkit.WebView webView ;
    private static final int FILECHOOSER_RESULTCODE = 2888;
    String path_webview  ;
    String Web;

    private ValueCallback<Uri> mUploadMessage;
    private Uri mCapturedImageURI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_status);

        path_webview = getResources().getString(R.string.path_Webview_status);

        webView = (android.webkit.WebView) findViewById(R.id.web_view);
        Intent inte = getIntent();
        Web = inte.getStringExtra("Web");
        // Web is appended without encoding as the TicketId value; if the extra is missing, the
        // text "null" is appended.
        String url = path_webview + "ReportImaget.aspx?TicketId="+Web;         // รายงาน

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);

        webView.loadUrl(url);
        startWebView();
    }
    private void startWebView() {

        //Create new webview Client to show progress dialog
        //When opening a url or click on link

        webView.setWebViewClient(new WebViewClient() {
            // At most one dialog per page: onLoadResource creates it lazily and onPageFinished
            // clears it.
            ProgressDialog progressDialog;


            //Links open inside this webview, except google links which go to an external viewer
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                if(url.contains("google")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {


                    view.loadUrl(url);

                    return true;
                }
            }

            //Show loader on url load
            public void onLoadResource(android.webkit.WebView  view, String url) {
               // The dialog appears only when a loaded resource's address contains
               // "androidexample", and the null check keeps it to one until the page finishes.
               if (progressDialog == null && url.contains("androidexample")) {
                   progressDialog = new ProgressDialog(WebviewStatus.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }





            public void onPageFinished(android.webkit.WebView view, String url) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Clearing the field lets resources on the next page create a new dialog.
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });


        webView.setWebChromeClient(new WebChromeClient() {

            // Saves the page's callback and creates a file path under the public Pictures folder,
            // named with the current millisecond time, for the camera to write into. It then opens
            // an image chooser with camera capture as an extra first choice. On failure it shows a
            // toast and leaves mUploadMessage set.
            public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType) {
                mUploadMessage = uploadMsgs;
                try {
                    File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // Kept so that onActivityResult can return it when the camera result carries
                    // no data.
                    mCapturedImageURI = Uri.fromFile(file);
                    final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Exception:" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            // The other signatures of this request all delegate to the two-argument form, and the
            // capture argument is ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                openFileChooser(uploadMsgs, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
                openFileChooser(uploadMsgs, acceptType);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Forwards to the three-argument overload, which does nothing, and returns true so
                // the message counts as handled.
                onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(),
                consoleMessage.sourceId());
                return true;
    }

                        @Override
                        public void onConsoleMessage(String message, int lineNumber, String sourceID) {


                        }
          });



        }






        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Results with other request codes are ignored, as are results that arrive with no
            // pending callback.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == this.mUploadMessage) {
                    return;
                }

                Uri result = null;
                try {
                    // A cancelled or failed pick passes null to the page's callback.
                    if (resultCode != RESULT_OK) {
                        result = null;
                    } else {
                        // retrieve from the private variable if the intent is null or holds no data
                        result = intent == null || intent.getData() == null ? mCapturedImageURI : intent.getData();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                }
                // The callback is called once and then cleared, so a later result with no new
                // request returns early.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }


}
