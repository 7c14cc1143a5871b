package com.example.kanyahosakul.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The report page's file chooser and the web portal: jobs 10 and 11. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void job10_theReportPagesFileInputGetsThePickedOrCapturedImage() throws Exception {
        WebviewStatus page = Robolectric.buildActivity(WebviewStatus.class, new Intent().putExtra("Web", "1")).setup().get();
        WebChromeClient chrome = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getWebChromeClient();
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
        openFileChooser.setAccessible(true);
        Uri[] received = new Uri[1];
        ShadowActivity shadow = shadowOf(page);

        openFileChooser.invoke(chrome, (ValueCallback<Uri>) uri -> received[0] = uri, "image/*");
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent capture = (Intent) offered[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0]);

        openFileChooser.invoke(chrome, (ValueCallback<Uri>) uri -> received[0] = uri, "image/*");
        chooser = shadow.getNextStartedActivityForResult().intent;
        capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shadow.receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), received[0]);

        openFileChooser.invoke(chrome, (ValueCallback<Uri>) uri -> received[0] = uri, "image/*");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void job11_thePortalGoesBackOrClosesOnBackAndOpensItsMenuOnMenu() {
        WebView portal = Robolectric.setupActivity(WebView.class);
        android.webkit.WebView web = (android.webkit.WebView) portal.findViewById(R.id.WebView);
        assertEquals("http://localhost:8089/portal.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        portal.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("javascript:open_menu()", shadowOf(web).getLastLoadedUrl());

        web.loadUrl("http://localhost:8089/portal.html?page=2");
        shadowOf(web).setCanGoBack(true);
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("http://localhost:8089/portal.html?page=2", shadowOf(web).getLastLoadedUrl());
        assertFalse(portal.isFinishing());

        shadowOf(web).setCanGoBack(false);
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(portal.isFinishing());
        assertEquals("http://localhost:8089/portal.html?page=2", shadowOf(web).getLastLoadedUrl());
    }
}
