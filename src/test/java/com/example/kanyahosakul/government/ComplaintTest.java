package com.example.kanyahosakul.government;

import static com.example.kanyahosakul.government.TicketTest.open;
import static com.example.kanyahosakul.government.TicketTest.send;
import static com.example.kanyahosakul.government.TravelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ViewDetailComplaintActivity and the report page it opens: jobs 7, 8 and 9. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Before
    public void startStub() throws Exception {
        Stub.start();
    }

    @Test
    public void job7_showsTheComplaintAndTheReportButtonForStatus3Only() throws Exception {
        ViewDetailComplaintActivity done = open(ViewDetailComplaintActivity.class, "1");
        View screen = done.findViewById(android.R.id.content);
        assertEquals("นายช่างวิชัย", text(screen, R.id.com_name_textView));
        assertEquals("01/12/2026 09:30", text(screen, R.id.date_textView));
        assertEquals("ดำเนินการแล้ว", text(screen, R.id.Status_textView));
        assertEquals(View.VISIBLE, done.findViewById(R.id.viewpic_button).getVisibility());

        ViewDetailComplaintActivity pending = open(ViewDetailComplaintActivity.class, "3");
        assertEquals("นายสมพงษ์", text(pending.findViewById(android.R.id.content), R.id.com_name_textView));
        assertEquals(View.GONE, pending.findViewById(R.id.viewpic_button).getVisibility());

        ViewDetailComplaintActivity missing = open(ViewDetailComplaintActivity.class, "99");
        assertEquals(View.GONE, missing.findViewById(R.id.viewpic_button).getVisibility());
    }

    @Test
    public void job8_onlyTheOwnerMayComment() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit()
                .putString("sName", "คนอื่น").putString("sIdCard", "1100100000011").commit();
        ViewDetailComplaintActivity stranger = open(ViewDetailComplaintActivity.class, "3");
        send(stranger, "ไม่ใช่เจ้าของ");
        assertEquals("ไม่สามารถคอมเม้นได้", ShadowToast.getTextOfLatestToast());
        assertFalse(stranger.isFinishing());
        assertFalse(Stub.comments("3").contains("ไม่ใช่เจ้าของ"));

        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit()
                .putString("sName", "ประสิทธิ์ รักถิ่น").putString("sIdCard", "1100100000033").commit();
        ViewDetailComplaintActivity owner = open(ViewDetailComplaintActivity.class, "3");
        send(owner, "ซ่อมเสร็จแล้ว ขอบคุณ");
        assertFalse(owner.isFinishing());
        Stub.idleUntil(owner::isFinishing);
        assertEquals("บันทึกข้อมูล เสร็จสมบูรณ์", ShadowToast.getTextOfLatestToast());
        assertTrue(Stub.comments("3").contains("{\"Comment\":\"ซ่อมเสร็จแล้ว ขอบคุณ\""));
    }

    @Test
    public void job9_theReportButtonOpensTheTicketsReportPage() throws Exception {
        ViewDetailComplaintActivity complaint = open(ViewDetailComplaintActivity.class, "1");
        complaint.findViewById(R.id.viewpic_button).performClick();
        Intent report = shadowOf(complaint).getNextStartedActivity();
        assertEquals("1", report.getStringExtra("Web"));

        WebviewStatus page = Robolectric.buildActivity(WebviewStatus.class, report).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.web_view);
        assertEquals("http://localhost:8089/ReportImaget.aspx?TicketId=1", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://maps.google.com/?q=13.7,100.5"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://maps.google.com/?q=13.7,100.5", outside.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:8089/images/ticket1.png"));
        assertEquals("http://localhost:8089/images/ticket1.png", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
