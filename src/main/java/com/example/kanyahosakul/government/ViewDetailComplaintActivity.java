/*
 * Shows one complaint ticket, given by the "IdTicketOrder" extra, together with its comment
 * thread, and lets the ticket's owner post a comment. AsyncCaller runs getData, getComment and
 * UpdateReadTicket in that order on a background thread. Its UI-thread step then copies the ticket
 * fields into the views, loads the image and binds the comments to ImageAdapter. The Send button
 * posts a comment through addComment only when the signed-in user's id card matches the ticket
 * owner's. A successful post restarts this activity, which reloads everything. The activity's
 * fields are shared state, written by the background methods and read later on the UI thread.
 */
package com.example.kanyahosakul.government;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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

public class ViewDetailComplaintActivity extends Activity {
    private ImageView pic_imageView;
    private TextView Detail_complainttextView, name_complaint_textView, date_comment_textView;
    private TextView Supervisor_textView,comment_textview, Status_textView, date_textView, com_name_textView;
    private ListView comment_listView;
    private EditText FollowWork_editText;
    private Button Send_button;
    private ReadJSON readJson;
    private String webservicepath, url, resultJson;
    private LinearLayout text_Layout;
    private String IdCard;
    /**
     * Most ticket fields are filled by getData. Those that start as "" still let onPostExecute and
     * the Send check run if loading fails.
     */
    private String ComplaintDetail = "", OwnerEmail, Category, OwnerPhoneNumber, OwnerIdCard = "", OwnerName = "",
            Com_Name, Segment = "", CreatedDateString,
            FollowWork, Name, TicketOrderId = "", IdTicketOrder = "", Value = "", Message, Comment, ImageURL = "", formattedDate;
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();
    Button viewpic_button;
    String value,Status,Id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail_complaint2);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The user's name and id card come from the "UserInfo" preferences. The literal string
        // "null" is used when nothing is stored.
        SharedPreferences UserPref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Name = UserPref.getString("sName", "null");
        IdCard = UserPref.getString("sIdCard", "null");
        Intent intent = getIntent();
        // Every request below puts this id in its URL or in its body.
        IdTicketOrder = intent.getStringExtra("IdTicketOrder");
        // Keeps the soft keyboard hidden when the screen opens, even though it contains an edit
        // text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        comment_textview = (TextView) findViewById(R.id.comment_textview);
        Supervisor_textView = (TextView) findViewById(R.id.Supervisor_textView);
        Status_textView = (TextView) findViewById(R.id.Status_textView);
        name_complaint_textView = (TextView) findViewById(R.id.name_complaint_textView);
        FollowWork_editText = (EditText) findViewById(R.id.FollowWork_editText);
        comment_listView = (ListView) findViewById(R.id.comment_listView);
        Detail_complainttextView = (TextView) findViewById(R.id.Detail_complainttextView);
        Send_button = (Button) findViewById(R.id.Send_button);
        pic_imageView = (ImageView) findViewById(R.id.pic_imageView);
        text_Layout = (LinearLayout) findViewById(R.id.text_Layout);
        date_textView = (TextView) findViewById(R.id.date_textView);
        com_name_textView = (TextView) findViewById(R.id.com_name_textView);
        viewpic_button = (Button) findViewById(R.id.viewpic_button);

        webservicepath = getResources().getString(R.string.path_webservice);
        // The placeholder drawable stays in view unless onPostExecute later loads a non-empty
        // ImageURL.
        Picasso.with(ViewDetailComplaintActivity.this)
                .load(R.drawable.governmentnoimg)
                .into(pic_imageView);
        Supervisor_textView.setText("");
        Status_textView.setText(Html.fromHtml(""));
        name_complaint_textView.setText("");
        Detail_complainttextView.setText("");
        Send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OwnerIdCard is "" until getData has run, so a tap before loading finishes only
                // posts if IdCard is also "". For example, IdCard "123" with OwnerIdCard "123"
                // posts the comment. The text is read here on the UI thread and passed as the
                // task's parameter.
                if(IdCard.equals(OwnerIdCard)) {
                    new AsyncTask<String, Void, Void>() {
                        @Override
                        protected Void doInBackground(String... params) {
                            addComment(params[0]);
                            return null;
                        }
                    }.execute(FollowWork_editText.getText().toString());
                }
                    else{
                    Toast.makeText(getApplicationContext(), "ไม่สามารถคอมเม้นได้", Toast.LENGTH_LONG).show();
                }

            }
        });

        // AsyncCaller is started last, after every view reference and listener it relies on has
        // been set.
        new AsyncCaller().execute();

    }

    /**
     * Posts {"TicketOrder_Id": IdTicketOrder} to mark the ticket as read. The loop reads the same
     * "value" key on every pass, so value ends as the response's "value", and an empty response
     * object leaves it unchanged. JSON errors are ignored without any message.
     */
    private void UpdateReadTicket() {
        url = webservicepath + "UpdateReadTicket";
        JSONObject arrayVal = new JSONObject();
        try {
            arrayVal.put("TicketOrder_Id", IdTicketOrder);
            readJson = new ReadJSON();
            String resultJSONString = readJson.getHttpPost(url, arrayVal);
            JSONObject jsonResult = new JSONObject(resultJSONString);
            for (int i = 0; i < jsonResult.length(); i++) {
                value = jsonResult.getString("value");

            }

        } catch (JSONException e) {
        }
    }


    private void getData() {
        // These locals shadow the url and resultJson fields, so the fields are left as they were.
        String url = webservicepath + "GetTicketOrderById" + "/" + IdTicketOrder;
        String resultJSONString = new ReadJSON().getHttpGet(url);
        String resultJson = "GetTicketOrderByIdResult";

        try {
            JSONObject jsonResult = new JSONObject(resultJSONString);
            JSONArray jsonMainNode = jsonResult.getJSONArray(resultJson);
            // Each array entry overwrites the same fields, so with several entries the last one
            // wins. An empty array leaves the defaults in place.
            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                Category = jsonChildNode.getString("ComplaintCategory");
                ComplaintDetail = jsonChildNode.getString("ComplaintDetail");
                OwnerEmail = jsonChildNode.getString("OwnerEmail");
                OwnerIdCard = jsonChildNode.getString("OwnerIdCard");
                OwnerName = jsonChildNode.getString("OwnerName");
                OwnerPhoneNumber = jsonChildNode.getString("OwnerPhoneNumber");
                OwnerIdCard = jsonChildNode.getString("OwnerIdCard");
                Status = jsonChildNode.getString("Status");
                ImageURL = jsonChildNode.getString("ImageURL");
                Segment = jsonChildNode.getString("Segment");
                CreatedDateString = jsonChildNode.getString("CreatedDateString");
                Com_Name = jsonChildNode.getString("Com_Name");
                Value = jsonChildNode.getString("Value");
                Status= jsonChildNode.getString("Status");
                Id= jsonChildNode.getString("Id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }


    }

    /**
     * Runs on a background thread started by the Send button. It reuses the readJson object
     * created by getComment or UpdateReadTicket during AsyncCaller.
     */
    private void addComment(String comment) {
        url = webservicepath + "TicketComment/Add";

        JSONObject arrayVal = new JSONObject();


        try {

            arrayVal.put("Comment", comment);
            arrayVal.put("TicketOrder", IdTicketOrder);
            arrayVal.put("OwnerName", Name);


            String resultJSONString = readJson.getHttpPost(url, arrayVal);
            JSONObject jsonResult = new JSONObject(resultJSONString);

            Message = "";
            boolean Success = false;
            // If the response lacks "Message" or "Success", a JSONException is thrown and the
            // catch below shows the failure toast. A well-formed response with Success false shows
            // no toast at all.
            for (int i = 0; i < jsonResult.length(); i++) {
                Message = jsonResult.getString("Message");
                Success = jsonResult.getBoolean("Success");
            }

            if (Success == true) {
                // The UI thread restarts this activity with the same intent, which reloads the
                // ticket and comments. Meanwhile, getComment runs on this background thread and
                // appends to the list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "บันทึกข้อมูล เสร็จสมบูรณ์", Toast.LENGTH_LONG).show();
                        startActivity(getIntent());
                        finish();
                    }
                });
                getComment();

            }

        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "บันทึกข้อมูล ไม่สำเร็จ", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Appends to MyArrListTotal and never clears it. It is called by AsyncCaller and again after
     * each successful addComment.
     */
    private void getComment() {
        readJson = new ReadJSON();
        url = webservicepath + "GetTicketCommentByTicketOrder" + "/" + IdTicketOrder;
        resultJson = "GetTicketCommentByTicketOrderResult";

        String resultJSONString = readJson.getHttpGet(url);
        try {
            JSONObject jsonResult = new JSONObject(resultJSONString);
            JSONArray jsonMainNode = jsonResult.getJSONArray(resultJson);

            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Comment", jsonChildNode.getString("Comment"));
                // The server's "CreatedDateString" is stored under the key "CreatedDate", which is
                // the key the adapter reads.
                map.put("CreatedDate", jsonChildNode.getString("CreatedDateString"));
                map.put("OwnerName", jsonChildNode.getString("OwnerName"));


                MyArrListTotal.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }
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

        /**
         * Reuses a recycled row when one is given, otherwise inflates a new one. It then fills the
         * comment, author and date from the map at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gut_comment_view_detail, null);
            }
            TextView comment_textView = (TextView) convertView
                    .findViewById(R.id.comment_textview);
            TextView date_comment_textView = (TextView) convertView
                    .findViewById(R.id.date_comment_textView);
            ImageView MainListImg = (ImageView) convertView
                    .findViewById(R.id.pic_imageView);
            TextView NameComment_textView = (TextView) convertView
                    .findViewById(R.id.NameComment_textView);
            comment_textView.setText(MyArr.get(position).get("Comment"));
            NameComment_textView.setText(MyArr.get(position).get("OwnerName"));
            // The date is shown after a fixed Thai word followed by a space.
            date_comment_textView.setText("เมื่อ " + MyArr.get(position).get("CreatedDate"));

            return convertView;
        }
    }

    private class AsyncCaller extends AsyncTask<Void, Void, Void> {

        /**
         * The dialog is built when AsyncCaller is constructed, which happens on the UI thread in
         * onCreate, so it can be shown in onPreExecute.
         */
        ProgressDialog pdLoading = new ProgressDialog(ViewDetailComplaintActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI  thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // getData must run first because onPostExecute reads Status, ImageURL and Id from it.
            // The ticket is marked as read only after both loads have been attempted.
            getData();
            getComment();
            UpdateReadTicket();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //this method will be running on UI thread
            if("3".equals(Status)) {

                viewpic_button.setVisibility(View.VISIBLE);
            }




            // ImageURL stays "" unless getData set it, and in that case the placeholder image
            // remains.
            if (!ImageURL.isEmpty()) {
                Picasso.with(ViewDetailComplaintActivity.this)
                        .load(ImageURL)
                        .into(pic_imageView);
            }


            // Tapping the image opens whatever ImageURL holds at the time of the tap.
            pic_imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    new ShowFullSizePhoto().ShowPhoto(ImageURL,ViewDetailComplaintActivity.this);

                }

            });
            Supervisor_textView.setText(Segment);
            // Value is parsed as HTML, so any markup it contains is rendered rather than shown as
            // text.
            Status_textView.setText(Html.fromHtml(Value));
            name_complaint_textView.setText(OwnerName);
            Detail_complainttextView.setText(ComplaintDetail);
            date_textView.setText(CreatedDateString);
            com_name_textView.setText(Com_Name);
            // addLinks works on the text already in the view, so it has to come after setText. It
            // makes web URLs and phone numbers in the detail tappable.
            Linkify.addLinks(Detail_complainttextView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

            comment_listView.setAdapter(new ImageAdapter(getApplication(), MyArrListTotal));
            viewpic_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ViewDetailComplaintActivity.this, WebviewStatus.class);
                    // The ticket Id from getData is passed as the "Web" extra.
                    i.putExtra("Web", Id);
                    startActivity(i);
                }
            });
            // The dialog is dismissed only after every view has been filled.
            pdLoading.dismiss();
        }

    }

}
