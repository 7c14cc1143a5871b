package com.example.kanyahosakul.government;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts one screen of the app under Robolectric, its host here, lets its loading finish and prints
 * what it shows. Not a test: a plain test run skips it. The screen and its string extras come from
 * -Dstart, TravelActivity by default:
 * mvn -q test -Dtest=Launcher -Dstart="ViewDetailNews IdTicketOrder=1 title=ข่าว"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String[] args = System.getProperty("start", "TravelActivity").trim().split("\\s+");
        Intent intent = new Intent();
        for (int i = 1; i < args.length; i++) {
            String[] extra = args[i].split("=", 2);
            intent.putExtra(extra[0], extra[1]);
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + args[0]);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + args[0] + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof android.webkit.WebView) {
            System.out.println(indent + name + ": " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof AdapterView) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            int count = rows == null ? 0 : rows.getCount();
            System.out.println(indent + name + ": " + count + " rows");
            for (int i = 0; i < count; i++) {
                System.out.println(indent + "  row " + i);
                print(rows.getView(i, null, (ViewGroup) view), indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        }
    }
}
