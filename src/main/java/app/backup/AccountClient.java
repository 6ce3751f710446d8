/*
 * Sends the three account-recovery calls (request a token, verify it, set a new password) as
 * form-encoded POSTs and keeps the parsed JSON reply for the caller. Each public entry point packs
 * the URL, the verb and the field values into a string array in fixed positions. sendRequest picks
 * the form fields by which endpoint substring the URL contains, then execute does the HTTP call,
 * buffers the body into lastResponseBody and parses it. The work is synchronous, so it blocks the
 * calling thread, and callers read the result afterwards with getResponse; response,
 * lastResponseBody and context are overwritten by every call.
 */
package app.backup;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountClient {

    public enum AccountStage {
        Email,
        Token,
        ResetPassword,
        Success
    }

    /**
     * The array entries built from these two fields are the same String references that execute
     * compares against.
     */
    String postVerb = "POST";
    String getVerb = "GET";
    /**
     * Endpoint paths are appended straight after this value, so it must end with a slash.
     */
    static String baseUrl = "";
    JSONObject response;
    Context context;
    /**
     * Holds the body of the most recent call, with a newline after every line, or an empty string
     * if reading failed.
     */
    String lastResponseBody = "";

    /**
     * Runs once when the class loads; the value of the myshiftwork.server system property replaces
     * the default.
     */
    static
    {
        Log.d("static ", " block");
        baseUrl = System.getProperty("myshiftwork.server", "https://services.backup-host.example/");
        Log.d("static ", " block " + baseUrl);
    }

    public void generateToken(String email, Context context){
        // Array layout: [url, verb, email].
        String[] args = new String[]{baseUrl + "api/account.ashx?generate_token", postVerb, email};
        this.context = context;
        sendRequest(args);

    }

    public void verifyToken(String token, String email, Context context){
        // Array layout: [url, verb, email, token]; note the token comes after the email here,
        // unlike the parameter order.
        String[] args = new String[]{baseUrl + "api/account.ashx?verify_token", postVerb, email, token};
        this.context = context;
        sendRequest(args);
    }

    public void resetPassword(String token, String email, String password, Context context){
        // Array layout: [url, verb, email, token, password], the positions sendRequest reads back.
        String[] args = new String[]{baseUrl + "api/account.ashx?reset_password", postVerb, email, token, password};
        this.context = context;
        sendRequest(args);
    }

    /**
     * Returns null when the reply did not parse as JSON, and an empty object when sendRequest
     * matched no endpoint.
     */
    public JSONObject getResponse(){

        return response;
    }

    public void sendRequest(String[] args){
        // Reset first so a URL matching none of the three endpoints leaves an empty object rather
        // than the previous reply.
        response = new JSONObject();
        Log.d("forgot password", "asfasfassa    "+ baseUrl);
        List<NameValuePair> params = null;
        // Fields are read by position, so an array shorter than its endpoint expects throws
        // ArrayIndexOutOfBoundsException.
        if(args[0].contains("api/account.ashx?generate_token")) {

            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email_address", args[2]));

            response = execute(args[0], args[1], params);


        }else if(args[0].contains("api/account.ashx?verify_token")){


            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email_address", args[2]));
            params.add(new BasicNameValuePair("token", args[3]));


            response = execute(args[0], args[1], params);

        }else if(args[0].contains("api/account.ashx?reset_password")){


            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email_address", args[2]));
            params.add(new BasicNameValuePair("token", args[3]));
            params.add(new BasicNameValuePair("new_password", args[4]));

            response = execute(args[0], args[1], params);
        }


    }



    /**
     * Builds a new client per call and shuts it down before parsing. If the request fails, the
     * stream stays null, the read below throws and is logged, the body stays empty, and parsing
     * that empty body throws JSONException, so the method returns null.
     */
    public JSONObject execute(String url, String method, List<NameValuePair> params){
        InputStream inputStream = null;
        HttpResponse httpResponse;
        HttpEntity httpEntity;
        DefaultHttpClient httpClient = new DefaultHttpClient();


        try {

            // Verbs are compared by reference; any other method leaves the stream unset
            if (method == postVerb) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
            } else if (method == getVerb) {
                // For GET the fields go into the query string instead of a request body.
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            lastResponseBody = "";
            // ISO-8859-1 maps every byte to a character, so decoding cannot fail on malformed
            // input, though non-Latin-1 text in the reply is not decoded as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
            String line = null;
            while ((line = reader.readLine()) != null) {
                lastResponseBody = lastResponseBody + line + "\n";
            }
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Releases the connections of this per-call client whether or not reading succeeded.
            httpClient.getConnectionManager().shutdown();
        }

        JSONObject json = null;
        try {
            json = new JSONObject(lastResponseBody);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return json;


    }
}
