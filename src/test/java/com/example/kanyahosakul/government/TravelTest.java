package com.example.kanyahosakul.government;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelTest {

    @Before
    public void startStub() throws Exception {
        Stub.start();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void job1_listsTheCategoriesWithStatus4Only() throws Exception {
        TravelActivity activity = Robolectric.setupActivity(TravelActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.main_compaint_listView);
        Stub.idleUntil(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("วัดและโบราณสถาน", text(row, R.id.gut_name_textview));
        assertEquals("2", text(row, R.id.ComplaintCategory_TextView));
    }

    @Test
    public void job2_aTapOnACategoryStoresItAndOpensItsTickets() throws Exception {
        TravelActivity activity = Robolectric.setupActivity(TravelActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.main_compaint_listView);
        Stub.idleUntil(() -> list.getAdapter() != null);

        shadowOf(list).performItemClick(1);

        assertEquals(2, activity.getSharedPreferences("ComplaintCategory", 0).getInt("sComplaintCategory", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("วัดและโบราณสถาน", next.getStringExtra("Title"));
        assertEquals("2", next.getStringExtra("Category"));
    }

    @Test
    public void job3_TabActivityListsTheCategorysTicketsAndOpensOne() {
        Intent intent = new Intent().putExtra("Title", "ที่เที่ยวธรรมชาติ").putExtra("Category", "1");
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.tab_listView);

        assertEquals("ที่เที่ยวธรรมชาติ", activity.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ป้ายบอกทางหาย", text(list.getAdapter().getView(1, null, list), R.id.gut_name_textview));

        shadowOf(list).performItemClick(1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewDetailNews.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("IdTicketOrder"));
        assertEquals("ที่เที่ยวธรรมชาติ", next.getStringExtra("title"));
    }
}
