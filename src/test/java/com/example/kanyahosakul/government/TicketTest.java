package com.example.kanyahosakul.government;

import static com.example.kanyahosakul.government.TravelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ViewDetailNews: jobs 4, 5 and 6. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    @Before
    public void startStub() throws Exception {
        Stub.start();
    }

    static <T extends android.app.Activity> T open(Class<T> screen, String ticket) throws InterruptedException {
        Intent intent = new Intent().putExtra("IdTicketOrder", ticket).putExtra("title", "ข่าว");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView comments = (ListView) activity.findViewById(R.id.comment_listView);
        Stub.idleUntil(() -> comments.getAdapter() != null);
        return activity;
    }

    static void send(android.app.Activity activity, String comment) {
        ((EditText) activity.findViewById(R.id.FollowWork_editText)).setText(comment);
        activity.findViewById(R.id.Send_button).performClick();
    }

    @Test
    public void job4_showsTheTicketWithItsCommentsAndMarksItRead() throws Exception {
        ViewDetailNews activity = open(ViewDetailNews.class, "1");

        assertEquals("ข่าว", activity.getTitle().toString());
        View screen = activity.findViewById(android.R.id.content);
        assertEquals("กองช่าง", text(screen, R.id.Supervisor_textView));
        assertEquals("ดำเนินการแล้ว", text(screen, R.id.Status_textView));
        assertEquals("สมชาย ใจดี", text(screen, R.id.name_complaint_textView));
        assertEquals("01/12/2026 09:30", text(screen, R.id.date2_textView));
        TextView detail = (TextView) activity.findViewById(R.id.Detail_complainttextView);
        assertEquals("น้ำตกปิดปรับปรุง ดูที่ http://example.com/falls", detail.getText().toString());
        assertEquals(1, ((Spanned) detail.getText()).getSpans(0, detail.length(), URLSpan.class).length);

        ListView comments = (ListView) activity.findViewById(R.id.comment_listView);
        assertEquals(2, comments.getAdapter().getCount());
        View row = comments.getAdapter().getView(1, null, comments);
        assertEquals("ขอบคุณครับ", text(row, R.id.comment_textview));
        assertEquals("สมชาย ใจดี", text(row, R.id.NameComment_textView));
        assertEquals("เมื่อ 03/12/2026 08:45", text(row, R.id.date_comment_textView));
        assertEquals("true", activity.value);
    }

    @Test
    public void job5_sendsACommentAndReopensWithIt() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit().putString("sName", "ผู้ทดสอบ").commit();
        ViewDetailNews activity = open(ViewDetailNews.class, "2");

        send(activity, "  ");
        send(activity, "ป้ายหายจริง");
        assertFalse(activity.isFinishing());
        Stub.idleUntil(activity::isFinishing);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("บันทึกข้อมูล เสร็จสมบูรณ์", ShadowToast.getTextOfLatestToast());
        assertTrue(Stub.comments("2").contains("{\"Comment\":\"ป้ายหายจริง\""));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", again.getStringExtra("IdTicketOrder"));

        ViewDetailNews reopened = open(ViewDetailNews.class, "2");
        ListView comments = (ListView) reopened.findViewById(R.id.comment_listView);
        View last = comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments);
        assertEquals("ป้ายหายจริง", text(last, R.id.comment_textview));
        assertEquals("ผู้ทดสอบ", text(last, R.id.NameComment_textView));
    }

    @Test
    public void job6_aTapOnThePictureShowsItFullSize() throws Exception {
        ViewDetailNews activity = open(ViewDetailNews.class, "1");

        activity.findViewById(R.id.pic_imageView).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView photo = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Stub.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xff2e7d32, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10));

        ViewDetailNews missing = open(ViewDetailNews.class, "99");
        missing.findViewById(R.id.pic_imageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
