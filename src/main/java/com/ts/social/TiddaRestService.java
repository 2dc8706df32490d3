/*
 * Sends jsonData as an HTTP POST with basic authentication and parses the reply as one JSON
 * object. Callers set username, password and jsonData, call executePostRequest, then read status
 * and outJson, which each call resets.
 */
package com.ts.social;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.iharder.Base64;

import org.json.JSONObject;

public class TiddaRestService {
	public String username = "";
	public String password = "";
	public String jsonData = "";
	public String status = "";
	public String outJson = "";
	String host;

	public TiddaRestService(String host) {
		this.host = host;
	}

	/**
	 * POSTs jsonData to http://host + path with basic authentication. Returns the answer, also
	 * kept as text in outJson, and sets status to "success"; on any failure returns null.
	 */
	public JSONObject executePostRequest(String path) {
		// Reset first so a failed call never leaves the last call's results behind.
		status = "failed";
		outJson = "";
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("http://" + host + path).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The header value is Base64 of "username:password" in UTF-8.
			con.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes((username + ":" + password).getBytes("UTF-8")));
			OutputStream os = con.getOutputStream();
			os.write(jsonData.getBytes("UTF-8"));
			os.close();
			int nCode = con.getResponseCode();
			// Any code other than 200 returns null with the code in status, for example "failed
			// 500".
			if (nCode != HttpURLConnection.HTTP_OK) {
				status = "failed " + nCode;
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				bos.write(buf, 0, n);
			is.close();
			String strOut = bos.toString("UTF-8");
			// Parsed before outJson is set, so a reply that is not a JSON object leaves outJson
			// empty.
			JSONObject json = new JSONObject(strOut);
			outJson = strOut;
			status = "success";
			return json;
		} catch (Exception e) {
			Log.d("TiddaRestService", "Error: " + e);
			status = "failed";
			return null;
		}
	}
}
