/*
 * Shows one complaint record with its comment thread and lets the user post a follow-up comment.
 * onCreate reads the record id from the launching Intent and the user's name from the "UserInfo"
 * preferences, blanks the views, then starts AsyncCaller. Its background step runs getData,
 * getComment and UpdateReadTicket in that order against the web service path. Those methods leave
 * their results in activity fields, which onPostExecute copies into the views, binding
 * MyArrListTotal to the comment list through ImageAdapter. The Send button posts the typed text
 * through addComment on a separate background task, and on success the activity relaunches itself
 * so everything reloads.
 */
package com.example.kanyahosakul.government;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.example.kanyahosakul.government.commonclass.ShowFullSizePhoto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDetailNews extends AppCompatActivity {

    private ListView comment_listView;
    private TextView   Supervisor_textView ;
    private TextView    Status_textView;
    private TextView    name_complaint_textView ;
    private EditText FollowWork_editText;
    private Button Send_button;
    private TextView Detail_complainttextView;
    /**
     * These record fields start as empty strings so that onPostExecute still has text to show when
     * getData throws before reaching them.
     */
    private String OwnerIdCard="";
    private String OwnerName="";
    private String Segment="";
    private String TicketOrderId="";
    private String IdTicketOrder="";
    private String Status;
    /**
     * HTML text from the record, rendered through Html.fromHtml into the status view.
     */
    private String Value="";
    /**
     * Stays empty unless getData reads it, and onPostExecute keeps the placeholder image while it
     * is empty.
     */
    private String ImageURL="";
    private LinearLayout text_Layout;

    private ImageView pic_imageView;
    private TextView comment_textview;
    private TextView date2_textView;
    private TextView date_comment_textView;
    /**
     * Comment rows, one map per comment with the keys Comment, CreatedDate and OwnerName.
     * getComment only appends and never clears, so each call adds rows. The same list object is
     * handed to ImageAdapter.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();
    private String Name;
    /**
     * HTTP helper shared across requests: getComment and UpdateReadTicket replace it with a new
     * instance, while addComment uses whatever instance is already here.
     */
    private ReadJSON readJson;
    /**
     * Overwritten by each request method just before its call, so it holds the address of the most
     * recent request.
     */
    private String  url;
    private String webservicepath;
    private String title;
    private String formattedDate;
    private String Comment;
    private String Message;
    private String Category;
    private String ComplaintDetail="";
    private String OwnerEmail;
    private String OwnerPhoneNumber;
    private String CreatedDateString;
    private String resultJson;
    /**
     * Receives the "value" key of the UpdateReadTicket reply.
     */
    String value;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail_news);

        // Lifts StrictMode checks for the UI thread. The network calls below all run off it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Name falls back to the literal text "null" when no sName is stored, and it is sent as
        // OwnerName with every comment.
        SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Name = pref.getString("sName","null");


        Intent inte = getIntent();

        // Record id placed in every request URL and body; it comes only from this extra.
        IdTicketOrder= inte.getStringExtra("IdTicketOrder");
        title = inte.getStringExtra("title");

        setTitle(title);

        // Keeps the keyboard closed when the screen opens even though the layout holds an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        comment_textview = (TextView) findViewById(R.id.comment_textview);
        Supervisor_textView= (TextView)findViewById(R.id.Supervisor_textView);
        Status_textView= (TextView)findViewById(R.id.Status_textView);

        name_complaint_textView = (TextView) findViewById(R.id.name_complaint_textView);
        FollowWork_editText = (EditText) findViewById(R.id.FollowWork_editText);
        comment_listView = (ListView) findViewById(R.id.comment_listView);
        Detail_complainttextView = (TextView) findViewById(R.id.Detail_complainttextView);
        Send_button = (Button) findViewById(R.id.Send_button);
        pic_imageView = (ImageView) findViewById(R.id.pic_imageView);
        text_Layout=(LinearLayout) findViewById(R.id.text_Layout);
        date2_textView = (TextView) findViewById(R.id.date2_textView);

        webservicepath = getResources().getString(R.string.path_webservice);

        // Placeholder image shown until the loading task supplies ImageURL, and kept when it is empty.
        Picasso.with(this)
                .load(R.drawable.governmentnoimg)
                .into(pic_imageView);

        // Views stay blank until AsyncCaller fills them after the load.
        Supervisor_textView.setText("");
        Status_textView.setText(Html.fromHtml(""));
        name_complaint_textView.setText("");
        Detail_complainttextView.setText("");

        Send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is read on the UI thread at click time and passed in as params[0],
                // because addComment does blocking network work and must run in the background.
                new AsyncTask<String, Void, Void>() {
                    @Override
                    protected Void doInBackground(String... params) {
                        addComment(params[0]);
                        return null;
                    }
                }.execute(FollowWork_editText.getText().toString());
            }
        });

          new AsyncCaller().execute();

    }

    /**
     * Posts the record id to UpdateReadTicket. The loop reads the same "value" key once per key in
     * the reply, so value ends up holding that key. A JSONException is caught without logging and
     * leaves value unchanged.
     */
    private void UpdateReadTicket() {

        url = webservicepath+"UpdateReadTicket";


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("TicketOrder_Id", IdTicketOrder);

            readJson = new ReadJSON();
            String result1 = readJson.getHttpPost(url,jsonObject);
            JSONObject json_data = new JSONObject(result1);

            int n = json_data.length();
            for (int p=0; p < n; p++){

                value = json_data.getString("value");

            }

        } catch (JSONException e1) {
        }
    }
    /**
     * Loading sequence: the dialog appears on the UI thread before the three blocking calls and is
     * dismissed only after every view has been filled.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pdLoading = new ProgressDialog(ViewDetailNews.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The read mark is posted only after both the record and the comments have been
            // fetched.
            getData();
            getComment();
            UpdateReadTicket();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The remote image is requested only for a non-empty address; otherwise the
            // placeholder set in onCreate stays.
            if (!ImageURL.isEmpty()) {
                Picasso.with(ViewDetailNews.this)
                        .load(ImageURL)
                        .into(pic_imageView);
            }

            pic_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The full-size viewer receives ImageURL as it stands, including when it is
                    // empty.
                    new ShowFullSizePhoto().ShowPhoto(ImageURL, ViewDetailNews.this);

                }
            });

            Supervisor_textView.setText(Segment);
            Status_textView.setText(Html.fromHtml(Value));
            name_complaint_textView.setText(OwnerName);
            Detail_complainttextView.setText(ComplaintDetail);
            date2_textView.setText(CreatedDateString);
            // Runs after setText because Linkify scans the text the view currently holds.
            Linkify.addLinks(Detail_complainttextView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

            // The adapter receives the list by reference and the application context for inflating
            // rows.
            comment_listView.setAdapter(new ImageAdapter(getApplication(),MyArrListTotal));
            pdLoading.dismiss();

        }

    }

    /**
     * Fetches GetTicketOrderById/<id> and copies fields from each element of
     * GetTicketOrderByIdResult. With several elements the last one wins, and with none every field
     * keeps its earlier value. A missing key throws JSONException, which is logged and stops
     * copying part way: fields read before it are set and later ones keep their old values.
     */
    private void getData() {

        ReadJSON readJson = new ReadJSON();
        String result = readJson.getHttpGet(webservicepath + "GetTicketOrderById/"+IdTicketOrder);
        try {
            JSONObject json_data = new JSONObject(result);
            JSONArray jResult = json_data.getJSONArray("GetTicketOrderByIdResult");
            for(int i=0;i < jResult.length();i++){

                JSONObject jsonData = jResult.getJSONObject(i);
                Category = jsonData.getString("ComplaintCategory");
                ComplaintDetail = jsonData.getString("ComplaintDetail");
                OwnerEmail = jsonData.getString("OwnerEmail");
                OwnerIdCard = jsonData.getString("OwnerIdCard");
                OwnerName = jsonData.getString("OwnerName");
                OwnerPhoneNumber = jsonData.getString("OwnerPhoneNumber");
                OwnerIdCard = jsonData.getString("OwnerIdCard");
                Status     = jsonData.getString("Status");
                ImageURL = jsonData.getString("ImageURL");
                Segment = jsonData.getString("Segment");
                CreatedDateString = jsonData.getString("CreatedDateString");
                Value = jsonData.getString("Value");




            }
        }

        catch(JSONException e){
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }



    /**
     * Posts the comment typed when Send was tapped. Runs off the UI thread, hands the toasts and
     * the reopen back to it, and uses the readJson instance left by the loading task.
     */
    private void addComment(String comment) {

        url = webservicepath+"TicketComment/Add";


        JSONObject jsonObject = new JSONObject();

        try {
            // Request body: the comment text, the record id and the stored user name.
            jsonObject.put("Comment", comment);
            jsonObject.put("TicketOrder", IdTicketOrder);
            jsonObject.put("OwnerName", Name);

         String result1 = readJson.getHttpPost(url,jsonObject);
         JSONObject json_data = new JSONObject(result1);

            Message = "";
            boolean Success = false;

            int n = json_data.length();

            // Re-reads the same two keys once per entry. With an empty reply, Success stays false
            // and nothing is shown. A reply that is not JSON, or lacks a key, shows a failure toast.
            for(int i=0;i < n;i++){

                // A reply of {"Message":"x","Success":true} has two keys, so these lines run twice
                // and end with Success true.
                Message = json_data.getString("Message");
                Success = json_data.getBoolean("Success");


            }

            if(Success == true)
            {

                // On success, shows the toast, then starts the same Intent again and finishes, so
                // a fresh activity reloads the record and its comments.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"บันทึกข้อมูล เสร็จสมบูรณ์", Toast.LENGTH_LONG).show();

                        startActivity(getIntent());
                        finish();
                    }
                });

                getComment();

            }



       } catch (JSONException e1) {
            // Any JSON problem in building the request or reading the reply ends here with the
            // toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),"บันทึกข้อมูล ไม่สำเร็จ", Toast.LENGTH_LONG).show();
                }
            });
       }
    }



    /**
     * Binds each comment map to the gut_comment_view_detail row layout. getItem and getItemId both
     * return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();

        public ImageAdapter(Context c, ArrayList<HashMap<String, String>> list) {
            context = c;

            // Stores the caller's list object itself, so rows reflect later changes to it once the
            // list is redrawn.
            MyArr = list;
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

        public View getView(int position, View convertView, final ViewGroup parent) {

            View v = null;

            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = convertView;

            // A recycled row is reused as is, and a new row is inflated without a parent only when
            // there is none to reuse.
            if (v == null) {
                v = inflater.inflate(R.layout.gut_comment_view_detail, null);
            }

            final TextView comment_textview = (TextView) v.findViewById(R.id.comment_textview);
            final TextView date_comment_textView = (TextView) v.findViewById(R.id.date_comment_textView);

            final ImageView pic_imageView = (ImageView) v.findViewById(R.id.pic_imageView);

            final TextView NameComment_textView = (TextView) v.findViewById(R.id.NameComment_textView);

            comment_textview.setText(MyArr.get(position).get("Comment"));
            NameComment_textView.setText(MyArr.get(position).get("OwnerName"));
            // The date comes from CreatedDateString, which getComment stores under the key
            // CreatedDate.
            date_comment_textView.setText("เมื่อ " + MyArr.get(position).get("CreatedDate"));


            return v;

        }
    }

    /**
     * Fetches GetTicketCommentByTicketOrder/<id> and appends one map per element of the result
     * array to MyArrListTotal. It leaves its new ReadJSON in readJson, where addComment later
     * finds it. A malformed reply or a missing key is logged, and maps added before the failing
     * element stay in the list.
     */
    private void getComment() {

        readJson = new ReadJSON();

        url = webservicepath + "GetTicketCommentByTicketOrder/"+IdTicketOrder;

        resultJson="GetTicketCommentByTicketOrderResult";
        String result = readJson.getHttpGet(url);

        try {
            JSONObject json_data = new JSONObject(result);
            JSONArray jResult = json_data.getJSONArray(resultJson);
            for(int i=0;i < jResult.length();i++){
                JSONObject jsonData = jResult.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();


                map.put("Comment", jsonData.getString("Comment"));
                map.put("CreatedDate", jsonData.getString("CreatedDateString"));
                map.put("OwnerName", jsonData.getString("OwnerName"));
                MyArrListTotal.add(map);


            }
        }

        catch(JSONException e){
            e.printStackTrace();

            Log.e("error", e.toString());
        }
    }


}
