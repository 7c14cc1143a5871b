package com.example.kanyahosakul.government.commonclass;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reads the web service's replies as text, UTF-8 both ways. When the server can't be reached the
 * reply is an empty string, never null, so the callers' JSONException catch handles it.
 */
public class ReadJSON {

    public String getHttpGet(String url) {
        return getHttp(url, null);
    }

    public String getHttpPost(String url, JSONObject jsonObject) {
        return getHttp(url, jsonObject.toString());
    }

    private String getHttp(String url, String body) {
        StringBuilder str = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
            reader.close();
        } catch (IOException e) {
            Log.e("ReadJSON", e.toString());
            return "";
        }
        return str.toString();
    }
}
