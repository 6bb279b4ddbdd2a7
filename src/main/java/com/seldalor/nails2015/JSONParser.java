package com.seldalor.nails2015;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a list from the backend. A failed fetch or a body that is not JSON gives an empty
 * JSONObject, so the caller's getJSONArray throws JSONException and its grid stays empty.
 */
public class JSONParser {
	private static String TAG = "JSONParser";

	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int bufferLength;
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					body.write(buffer, 0, bufferLength);
				}
				inputStream.close();
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				urlConnection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "Error fetching " + url, e);
		} catch (JSONException e) {
			Log.e(TAG, "Error parsing " + url, e);
		}
		return new JSONObject();
	}
}
