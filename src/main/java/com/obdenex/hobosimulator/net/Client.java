/*
 * Fetches a JSON array from the URL held in the CROSS_SELLING_URL string resource. getInfoApps
 * opens the connection and passes it to doRequest, which reads the whole body as text. getInfoApps
 * then parses that text, and each checked failure along the way becomes a logged error and a null
 * result.
 */
package com.obdenex.hobosimulator.net;

import android.content.Context;
import android.util.Log;

import com.obdenex.hobosimulator.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class Client {

	private static final String TAG = Client.class.getSimpleName();

	/**
	 * Does blocking network I/O, and Android rejects network access on the main thread, so call
	 * this from a background thread.
	 */
	public static JSONArray getInfoApps(Context context) {
		try {
			Log.d("Client", "sending request to get all info apps");
			URL url = new URL(context.getString(R.string.CROSS_SELLING_URL));
			URLConnection urlConnection = url.openConnection();
			// Only connecting is limited, to 5000 ms; no read timeout is set here.
			urlConnection.setConnectTimeout(5000);
			String jsonResponse = doRequest(urlConnection);
			
			Log.d("Client", "request finished");

			// An empty or cut-off body from doRequest fails to parse here and ends in the
			// JSONException branch, returning null.
			return new JSONArray(jsonResponse);
		} catch (MalformedURLException e) {
			Log.e(TAG, "error, url is malformed", e);
		} catch (IOException e) {
			Log.e(TAG, "error doing request", e);
		} catch (JSONException e) {
			Log.e(TAG, "Json file is malformed", e);
		} catch (NullPointerException e) {
			Log.e(TAG, "url object could not be created", e);
		}
		return null;
	}

	// Returns whatever was read, even if the request fails part way.
	private static String doRequest(URLConnection urlConnection) {
		StringBuilder resultBuilder = new StringBuilder();
		// The reader, and with it the stream, is closed whether or not reading throws.
		try (InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			 BufferedReader rd = new BufferedReader(new InputStreamReader(in))) {
			String line;
			while ((line = rd.readLine()) != null) {
				resultBuilder.append(line);
				// readLine drops line breaks, so a carriage return is added in their place; JSON
				// treats it as whitespace, which keeps tokens on adjacent lines apart.
				resultBuilder.append('\r');
			}
		} catch (IOException e) {
			Log.e(TAG, "error doing request", e);
		}
		return resultBuilder.toString();
	}
}
