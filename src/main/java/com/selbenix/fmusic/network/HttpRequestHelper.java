/*
 * Sends GET requests to the app server through one shared instance. Each call builds the query URL
 * and fetches it on a new thread. The outcome is then posted to the main looper, where it goes to
 * onError, onFailResponse or onSuccessResponse. The listener from the most recent init applies to
 * every request sent after it.
 */
package com.selbenix.fmusic.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the app server on a worker thread; every answer reaches the listener given to init on
 * the main thread.
 */
public class HttpRequestHelper
{
	public interface OnParseResponseListener
	{
		void onSuccessResponse(JSONObject response) throws JSONException;
		// the server answered with a body that is not JSON
		void onFailResponse(JSONObject response);
		// statusCode is the HTTP status, or -1 when the server could not be reached
		boolean onError(int statusCode);
	}

	private static HttpRequestHelper m_instance;

	/**
	 * Replaced by each init, while requests already sent keep the listener they started with.
	 */
	private OnParseResponseListener m_listener;
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	public static synchronized HttpRequestHelper getInstance()
	{
		if (m_instance == null) {
			m_instance = new HttpRequestHelper();
		}
		return m_instance;
	}

	/**
	 * The context is not kept; only the listener is stored.
	 */
	public void init(Context context, OnParseResponseListener listener)
	{
		m_listener = listener;
	}

	public void getSetting(String packageName)
	{
		request("get_setting", "package", packageName);
	}

	public void getVideoByDivision(String packageName, String division, int page)
	{
		request("get_video_by_division", "package", packageName, "division", division, "page", String.valueOf(page));
	}

	public void getYoutubeContent(String searchKey, int page)
	{
		request("get_youtube_content", "search", searchKey, "page", String.valueOf(page));
	}

	// params are name, value pairs
	private void request(String api, String... params)
	{
		// Captured now, so a later init for another request cannot redirect this answer.
		final OnParseResponseListener listener = m_listener;
		final StringBuilder url = new StringBuilder(GlobalValues.SERVER_URL).append(api);
		try {
			// params must come in name, value pairs, and values are URL-encoded while names are
			// not. getVideoByDivision("p", "a b", 2) gives
			// ...get_video_by_division?package=p&division=a+b&page=2.
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? "?" : "&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "utf-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		new Thread() {
			@Override
			public void run() {
				// -1 remains if the connection or the read throws. Any status other than 200
				// leaves body null, and both cases end in onError with that number.
				int status = -1;
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
					status = conn.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK) {
						body = Util.convertStreamToString(conn.getInputStream());
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int finalStatus = status;
				final String finalBody = body;
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if (finalBody == null) {
							listener.onError(finalStatus);
							return;
						}
						JSONObject response;
						try {
							response = new JSONObject(finalBody);
						} catch (JSONException e) {
							// An unparsable body is reported with a null response.
							listener.onFailResponse(null);
							return;
						}
						try {
							// A JSONException thrown by the listener's own parsing becomes
							// onFailResponse with the parsed response.
							listener.onSuccessResponse(response);
						} catch (JSONException e) {
							listener.onFailResponse(response);
						}
					}
				});
			}
		}.start();
	}
}
