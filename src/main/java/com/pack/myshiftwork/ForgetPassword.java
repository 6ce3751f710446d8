/*
 * Sends the three password-recovery requests (generate a token for an email address, verify that
 * token, set a new password) as form-encoded POSTs and keeps the parsed JSON reply. Each public
 * request method packs its arguments into a string array and calls DataAccessTask. DataAccessTask
 * picks the form fields by matching the URL and stores the result of makeHttpRequest in
 * jsonObject, which ReturnDataFromServer then hands back. The request methods block on network
 * I/O, so callers read ReturnDataFromServer only after the request method returns, on a thread
 * that is allowed to wait.
 */
package com.pack.myshiftwork;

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

public class ForgetPassword
{
	/**
	 * makeHttpRequest compares its method argument with these fields by reference, so callers have
	 * to pass these exact fields rather than an equal string.
	 */
	String PostMethod = "POST";
	String GetMethod = "GET";

	/**
	 * Steps of the recovery screen. The activity stores the ordinal (Email 0, Token 1,
	 * ResetPassword 2, Success 3), so reordering the constants changes which step an int means.
	 */
	public enum ForgetPasswordScreenPosition
	{
		Email,
		Token,
		ResetPassword,
		Success
	};

	/**
	 * Reply to the latest request. It is an empty object while a request is being dispatched, then
	 * whatever makeHttpRequest returned, which is null when the body did not parse as JSON.
	 */
	JSONObject jsonObject;
	static String baseURL="";
	Context context;
	/**
	 * Raw body text of the last response, rebuilt line by line in makeHttpRequest.
	 */
	String jsonString="";


	public ForgetPassword()
	{

	}
	static {
		Log.d("static ", " block");
		if("http://www.rota.example/".compareTo("http://www.rota.example/")==0)
		{
			// Server root for every request URL, taken from the system property myshiftwork.server
			// when it is set and otherwise the default. Each endpoint path is appended directly,
			// so the value needs its trailing slash.
			baseURL = System.getProperty("myshiftwork.server", "https://services.rota.example/");
		}
		else
		{
			baseURL = System.getProperty("myshiftwork.server", "https://developer.rota.example/");
		}
		Log.d("static ", " block "+baseURL);
	}

	/**
	 * This method send forget password request
	 * @param emailAddress
	 * @param con
	 */
	public void ForgetPasswordRequest(String emailAddress, Context con)
	{
		// Array layout shared with DataAccessTask: index 0 is the URL, 1 the method and 2 the
		// email address. The token and password calls extend it with indexes 3 and 4.
		String[] AsyncParms = new String[3];
		String url = baseURL + "api/account.ashx?generate_token";
		AsyncParms[0] = url;
		AsyncParms[1] = PostMethod;
		AsyncParms[2] = emailAddress;
		context = con;
		DataAccessTask(AsyncParms);
	}

	public JSONObject ReturnDataFromServer()
	{
		return jsonObject;
	}

	/**
	 * this method verifies token from server
	 * @param token
	 * @param email_address
	 * @param con
	 */
	public void TokenVerification(String token, String email_address, Context con)
	{
		String[] AsyncParms = new String[4];
		String url = baseURL + "api/account.ashx?verify_token";
		AsyncParms[0] = url;
		AsyncParms[1] = PostMethod;
		AsyncParms[2] = email_address;
		AsyncParms[3] = token;
		context = con;
		DataAccessTask(AsyncParms);
	}

	/**
	 * Dis method is used to reset password on server.
	 * @param token
	 * @param emailAddress
	 * @param Password
	 * @param con
	 */
	public void ResetPassword(String token, String emailAddress,String Password ,Context con)
	{
		String[] AsyncParms = new String[5];
		String url = baseURL + "api/account.ashx?reset_password";
		AsyncParms[0] = url;
		AsyncParms[1] = PostMethod;
		AsyncParms[2] = emailAddress;
		AsyncParms[3] = token;
		AsyncParms[4] = Password;
		context = con;
		DataAccessTask(AsyncParms);

	}

	/**
	 * This method is used to manage data from server and parse it.
	 * @param AsyncParms
	 */
	public void  DataAccessTask(String[] AsyncParms)
	{
		// Reset before dispatch, so a URL matching none of the three endpoints leaves an empty
		// object rather than the previous reply.
		jsonObject = new JSONObject();
		Log.d("forgot password","asfasfassa    "+baseURL);

		//For generate token api
		if (AsyncParms[0].contains("api/account.ashx?generate_token"))
		{
			List<NameValuePair> nameValuePairArrayList = new ArrayList<>();
			nameValuePairArrayList.add(new BasicNameValuePair("email_address", AsyncParms[2]));
			jsonObject = makeHttpRequest(AsyncParms[0], AsyncParms[1], nameValuePairArrayList);
		}

		//For verify token api
		else if (AsyncParms[0].contains("api/account.ashx?verify_token"))
		{
			List<NameValuePair> nameValuePairArrayList = new ArrayList<>();
			nameValuePairArrayList.add(new BasicNameValuePair("email_address", AsyncParms[2]));
			nameValuePairArrayList.add(new BasicNameValuePair("token", AsyncParms[3]));
			jsonObject = makeHttpRequest(AsyncParms[0], AsyncParms[1], nameValuePairArrayList);
		}

		//For reset password api
		else if (AsyncParms[0].contains("api/account.ashx?reset_password"))
		{
			List<NameValuePair> nameValuePairArrayList = new ArrayList<>();
			nameValuePairArrayList.add(new BasicNameValuePair("email_address", AsyncParms[2]));
			nameValuePairArrayList.add(new BasicNameValuePair("token", AsyncParms[3]));
			nameValuePairArrayList.add(new BasicNameValuePair("new_password", AsyncParms[4]));
			jsonObject = makeHttpRequest(AsyncParms[0], AsyncParms[1], nameValuePairArrayList);
		}
	}

	/**
	 * This method make request on server for data fetching.
	 * @param url
	 * @param method
	 * @param nameValuePairsList
	 * @return
	 */
	public JSONObject makeHttpRequest(String url, String method,List<NameValuePair> nameValuePairsList)
	{

		// Making HTTP request
		InputStream inputStream = null;
		// defaultHttpClient
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{

			// Checking http request method type
			if (method == this.PostMethod)
			{
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairsList));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
			}

			//Getting jsonobject from service
			else if (method == this.GetMethod)
			{
				// serializing GET parameters
				String paramString = URLEncodedUtils.format(nameValuePairsList, "utf-8");
				url += "?" + paramString;
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
			}

		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			// cleared first so a failed request does not reuse the previous response
			jsonString = "";
			// If the request threw, inputStream is still null and this reader constructor fails,
			// and the catch below logs it. jsonString then stays empty, so the JSON parse further
			// down fails and the method returns null.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
			String line = null;
			while ((line = bufferedReader.readLine()) != null)
			{
				// Each line gets a trailing newline, so a two-line body becomes both lines joined
				// by line breaks; JSON parsing ignores that whitespace.
				jsonString += line + "\n";
			}

			// Closing stream
			inputStream.close();
		}
		catch (Exception e)
		{
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// A new client is built on every call, and shutting down its connection manager here
			// releases that client's connections.
			httpClient.getConnectionManager().shutdown();
		}

		JSONObject jsonObject = null;
		try
		{
			// A non-JSON body, including the empty string left by a failed request, throws here
			// and leaves the returned object null.
			jsonObject = new JSONObject(jsonString);

		}
		catch (JSONException e)
		{
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		// Returing JSON object
		return jsonObject;

	}
}
