/*
 * Wraps one private SharedPreferences file in static calls, and init must run first because every
 * method uses the stored instance. Favourites are kept under one key as a single JSON array string
 * of each video's id, title, thumbnail and duration.
 */
package com.selbenix.fmusic.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbenix.fmusic.model.YoutubeVideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PrefHelper
{
	private static final String FAVOR_KEY = "favored_videos";

	private static SharedPreferences m_pref;

	public static void init(Context context)
	{
		m_pref = context.getSharedPreferences("fmusic", Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as an empty string here, and as false in the boolean form.
	 */
	public static String getPrefValue(String key)
	{
		return m_pref.getString(key, "");
	}

	public static void setPrefValue(String key, String value)
	{
		// apply writes to disk in the background, while reads see the new value at once.
		m_pref.edit().putString(key, value).apply();
	}

	public static boolean getPrefValueBoolean(String key)
	{
		return m_pref.getBoolean(key, false);
	}

	public static void setPrefValueBoolean(String key, boolean value)
	{
		m_pref.edit().putBoolean(key, value).apply();
	}

	public static ArrayList<YoutubeVideoInfo> loadFavoredVideos()
	{
		ArrayList<YoutubeVideoInfo> arr = new ArrayList<YoutubeVideoInfo>();
		try {
			// With no saved key the list parses as an empty array. If the stored JSON is
			// malformed, the items read before the error are returned.
			JSONArray json = new JSONArray(m_pref.getString(FAVOR_KEY, "[]"));
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				YoutubeVideoInfo info = new YoutubeVideoInfo();
				info.videoId = obj.getString("videoId");
				info.title = obj.getString("title");
				info.thumbnail = obj.getString("thumbnail");
				info.duration = obj.getString("duration");
				// Every stored video is a favourite, so the flag is set for the callers' stars.
				info.isFavored = true;
				arr.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}

	// adds the video to the favourites, or removes it when bFavor is false
	public static void setFavoredVideo(YoutubeVideoInfo info, boolean bFavor)
	{
		JSONArray json = new JSONArray();
		try {
			// Rebuilding the whole array drops any entry with the same id, so a video is never
			// stored twice, and favouriting it again moves it to the end. With favourites a, b, a
			// call of setFavoredVideo(a, true) stores b, a.
			for (YoutubeVideoInfo item : loadFavoredVideos()) {
				if (!item.videoId.equals(info.videoId)) {
					json.put(toJSON(item));
				}
			}
			if (bFavor) {
				json.put(toJSON(info));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is written even after a JSON error, so whatever was built up to that point replaces
		// the stored list.
		m_pref.edit().putString(FAVOR_KEY, json.toString()).apply();
	}

	private static JSONObject toJSON(YoutubeVideoInfo info) throws JSONException
	{
		return new JSONObject().put("videoId", info.videoId).put("title", info.title)
				.put("thumbnail", info.thumbnail).put("duration", info.duration);
	}
}
