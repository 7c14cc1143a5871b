/*
 * Loads complaint categories with status 4 from the web service and lists them by name, and opens
 * TabActivity for the row the user taps. onCreate starts an AsyncTask whose background step,
 * getDataStatus4, fills MyArrListTotal with one Id/Name map per category. Its UI-thread step then
 * wraps that list in ImageAdapter. The adapter builds each row from the list and registers the
 * click handler, which stores the chosen Id in shared preferences and passes the name and Id on as
 * intent extras.
 */
package com.example.kanyahosakul.government;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.GPSTracker;
import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelActivity extends AppCompatActivity {
    private Fragment contentFragment;
    private int Id;
    private String title, idCategory, latStr, lngStr;
    GPSTracker gps;
    private TextView ComplaintCategory_TextView;
    private ListView main_compaint_listView;
    /**
     * Each entry maps "Id" and "Name" to strings. getDataStatus4 fills it on a background thread,
     * and onPostExecute hands this same list to the adapter once filling has finished.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();
    private ReadJSON readJson;
    private String url = "", resultJson;
    private TextView news_textView;
    private int Category;
    private String webservicepath;
    private String ImageNayokpath;
    ImageView nayok_imageView;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
        // Lifting the thread policy stops network calls made on the main thread from being
        // rejected by StrictMode. The category request itself still runs inside the AsyncTask
        // below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }



        //Content
        main_compaint_listView = (ListView) findViewById(R.id.main_compaint_listView);
        ComplaintCategory_TextView = (TextView) findViewById(R.id.ComplaintCategory_TextView);
        nayok_imageView = (ImageView) findViewById(R.id.nayok_imageView);
        news_textView = (TextView) findViewById(R.id.news_textView);

        webservicepath = getResources().getString(R.string.path_webservice);
        ImageNayokpath = getResources().getString(R.string.path_ImageNayok);
        // onPostExecute runs on the UI thread only after doInBackground returns, so the adapter
        // always gets the finished list. If the request or parsing fails, the list stays empty and
        // no rows are shown.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getDataStatus4();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                news_textView.setText(title);
                main_compaint_listView.setAdapter(new ImageAdapter(getApplication(), MyArrListTotal));
            }
        }.execute();
    }

    private void SetImageNayok() {
        Picasso.with(getApplication())
                .load(ImageNayokpath)
                .placeholder(R.drawable.download)
                .error(R.drawable.pic)
                .into(nayok_imageView);
    }


    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();

        /**
         * Keeps the caller's list reference, so the empty list created in the field initializer is
         * replaced.
         */
        public ImageAdapter(Context localContext, ArrayList<HashMap<String, String>> arrList) {
            context = localContext;
            MyArr = arrList;
        }

        public int getCount() {
            return MyArr.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when there is no recycled view to reuse. A reused row's text
            // views are simply overwritten below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gut_main, null);
            }
            TextView txtName = (TextView) convertView
                    .findViewById(R.id.gut_name_textview);
            TextView ComplaintCategory = (TextView) convertView
                    .findViewById(R.id.ComplaintCategory_TextView);

            txtName.setText(MyArr.get(position).get("Name"));
            // The row's Id is written into the row's own ComplaintCategory_TextView, next to the
            // visible name.
            ComplaintCategory.setText(MyArr.get(position).get("Id"));


            // The list's click listener is set again each time a row is built, and each new one
            // replaces the last. They all read the tapped entry from MyArr by position, so
            // whichever one is active gives the same result.
            main_compaint_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView ComplaintCategoryText = (TextView) view.findViewById(R.id.ComplaintCategory_TextView);
                    String IdCategory = ComplaintCategoryText.getText().toString();
                    TextView Name = (TextView) view.findViewById(R.id.gut_name_textview);
                    String NameTittle = Name.getText().toString();

                    SharedPreferences Category = getSharedPreferences("ComplaintCategory", MODE_PRIVATE);
                    SharedPreferences.Editor editor = Category.edit();
                    // The Id is stored as an int, so it must be a decimal integer, for example
                    // "12" is stored as 12. A value such as "" makes parseInt throw
                    // NumberFormatException.
                    editor.putInt("sComplaintCategory", Integer.parseInt(MyArr.get(position).get("Id")));
                    editor.commit();
                    // Both extras are passed as strings, the Id included, even though preferences
                    // hold it as an int.
                    Intent ii = new Intent(TravelActivity.this, TabActivity.class);
                    ii.putExtra("Title", MyArr.get(position).get("Name"));
                    ii.putExtra("Category", MyArr.get(position).get("Id"));
                    startActivity(ii);

                }
            });
            return convertView;
        }

    }

    private void getDataStatus4() {
        readJson = new ReadJSON();
        // The result is webservicepath followed by "GetComplaintCategoryByStatus/4".
        url = webservicepath + "GetComplaintCategoryByStatus" + "/" + "4";
        resultJson = "GetComplaintCategoryByStatusResult";
        String resultJSONString = readJson.getHttpGet(url);

        try {
            JSONObject jsonResult = new JSONObject(resultJSONString);
            // The response must be an object whose result key holds an array of objects, each with
            // Id and Name. A missing key or field raises JSONException, which is logged. Entries
            // added before the failure stay in the list.
            JSONArray jsonMainNode = jsonResult.getJSONArray(resultJson);
            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Id", jsonChildNode.getString("Id"));
                map.put("Name", jsonChildNode.getString("Name"));
                MyArrListTotal.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }

    }



}
