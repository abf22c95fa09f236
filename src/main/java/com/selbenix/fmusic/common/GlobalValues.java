/*
 * Holds app-wide state as static fields shared by every screen: server addresses, the settings
 * loaded at start-up, ad data and the player's current list.
 */
package com.selbenix.fmusic.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selbenix.fmusic.model.AdverImageInfo;
import com.selbenix.fmusic.model.AdverTypeInfo;
import com.selbenix.fmusic.model.YoutubeVideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GlobalValues
{
	// base addresses of the app server and the YouTube Data API
	public static String SERVER_URL = "http://127.0.0.1:8800/api/";
	public static String YOUTUBE_URL = "https://www.googleapis.com/youtube/v3/";

	/**
	 * The three menu tab titles, in tab order.
	 */
	public static final String[] f_menu = new String[]{"인기순위", "장르별", "즐겨찾기"};

	// filled from the app server's settings at start
	public static String[] f_division = new String[]{};
	public static int f_search_type = 2;
	public static String f_keyword = "";
	public static String f_youtube_api_key = "";
	public static String f_duration_type = "any";
	public static String f_admob_banner_id = "";
	public static String f_admob_interstitial_id = "";
	public static String[] f_admob_reward_id = new String[]{};
	/**
	 * Rebuilt by MainActivity.parseSetting. The number in each image list's name is the f_place
	 * value that sends an image to that list.
	 */
	public static ArrayList<AdverTypeInfo> gAdverType = new ArrayList<AdverTypeInfo>();
	public static ArrayList<AdverImageInfo> gAdverImageList2 = new ArrayList<AdverImageInfo>();
	public static ArrayList<AdverImageInfo> gAdverImageList6 = new ArrayList<AdverImageInfo>();
	public static ArrayList<AdverImageInfo> gAdverImageList8 = new ArrayList<AdverImageInfo>();

	// the player's list, null while nothing plays
	public static ArrayList<YoutubeVideoInfo> gVideoList = null;
	public static boolean gIsPlay = false;

	/**
	 * The pattern for dates stored as text in preferences, such as the reward tier dates the tests
	 * write.
	 */
	public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * Null until MainActivity.onCreate builds it. Image loads use it for the loading and failure
	 * image and for memory caching.
	 */
	public static DisplayImageOptions display_option;
}
