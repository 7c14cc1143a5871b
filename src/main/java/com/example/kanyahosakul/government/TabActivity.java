package com.example.kanyahosakul.government;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.ReadJSON;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tickets of one travel category, from the "Category" extra. A tap opens the ticket in
 * ViewDetailNews.
 */
public class TabActivity extends AppCompatActivity {
    private ListView tab_listView;
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();
    private ReadJSON readJson;
    private String url = "", resultJson;
    private String webservicepath;
    private String title, Category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Intent intent = getIntent();
        title = intent.getStringExtra("Title");
        Category = intent.getStringExtra("Category");
        setTitle(title);

        tab_listView = (ListView) findViewById(R.id.tab_listView);
        webservicepath = getResources().getString(R.string.path_webservice);
        getDataCategory();

        tab_listView.setAdapter(new ImageAdapter(getApplication(), MyArrListTotal));
        tab_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ii = new Intent(TabActivity.this, ViewDetailNews.class);
                ii.putExtra("IdTicketOrder", MyArrListTotal.get(position).get("Id"));
                ii.putExtra("title", title);
                startActivity(ii);
            }
        });
    }

    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();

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

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gut_main, null);
            }
            TextView txtName = (TextView) convertView
                    .findViewById(R.id.gut_name_textview);
            txtName.setText(MyArr.get(position).get("ComplaintDetail"));
            return convertView;
        }
    }

    private void getDataCategory() {
        readJson = new ReadJSON();
        url = webservicepath + "GetTicketOrderByCategory" + "/" + Category;
        resultJson = "GetTicketOrderByCategoryResult";
        String resultJSONString = readJson.getHttpGet(url);

        try {
            JSONObject jsonResult = new JSONObject(resultJSONString);
            JSONArray jsonMainNode = jsonResult.getJSONArray(resultJson);
            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Id", jsonChildNode.getString("Id"));
                map.put("ComplaintDetail", jsonChildNode.getString("ComplaintDetail"));
                MyArrListTotal.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }
}
