/*
 * Hosts the app's screens and its shared video player. Start-up sets up preferences and the image
 * loader, then fetches settings from the app server into GlobalValues. Only after that does it
 * create the interstitial ad and show the main fragment. Fragments call back in to switch screens
 * with selectFrag, to show or hide the progress spinner from any thread, to play a list in the
 * bottom panel's WebView with moveToDetail, and to share or rate the app. The panel,
 * GlobalValues.gVideoList and gIsPlay are set together by moveToDetail and cleared together by
 * hidePanel.
 */
package com.selbenix.fmusic.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selbenix.fmusic.R;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.fragment.ListFragment;
import com.selbenix.fmusic.fragment.MainFragment;
import com.selbenix.fmusic.fragment.SearchFragment;
import com.selbenix.fmusic.model.AdverImageInfo;
import com.selbenix.fmusic.model.AdverTypeInfo;
import com.selbenix.fmusic.model.YoutubeVideoInfo;
import com.selbenix.fmusic.network.HttpRequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
	// what ListFragment lists: a division, a "kind|keyword" YouTube search or a server search
	public String division = "";
	public String keyword = "";
	public String searchKey = "";

	public boolean m_bAdver = false;
	/**
	 * Created only after the settings load succeeds, so it stays null if that request fails or the
	 * server returns a non-zero retcode.
	 */
	public InterstitialAd mInterstitialAd;

	View m_progress;
	View m_panel;
	WebView m_wvPlayer;
	TextView m_tvPanelTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// PrefHelper and the image loader must be ready before any fragment or adapter runs, and
		// every thumbnail load reads display_option, so these come before the first screen is
		// shown.
		PrefHelper.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		GlobalValues.display_option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.btn_loading).showImageOnFail(R.drawable.btn_loading)
				.cacheInMemory(true).build();

		initView();
		loadSetting();
	}

	private void initView()
	{
		m_progress = findViewById(R.id.pb_progress);
		m_panel = findViewById(R.id.lly_panel);
		m_wvPlayer = (WebView) findViewById(R.id.wv_player);
		// The YouTube embed page needs JavaScript to play.
		m_wvPlayer.getSettings().setJavaScriptEnabled(true);
		m_tvPanelTitle = (TextView) findViewById(R.id.tv_panel_title);
		findViewById(R.id.iv_panel_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hidePanel();
			}
		});
	}

	//load the app's settings from the app server, then show the main screen
	private void loadSetting()
	{
		showProgress();
		HttpRequestHelper http = HttpRequestHelper.getInstance();
		http.init(this, new HttpRequestHelper.OnParseResponseListener() {
			@Override
			public void onSuccessResponse(JSONObject response) throws JSONException {
				hideProgress();
				// A non-zero retcode shows the server's retmsg and opens no screen, leaving the
				// container empty with the spinner already hidden.
				if (response.getInt("retcode") != 0) {
					Toast.makeText(MainActivity.this, response.getString("retmsg"), Toast.LENGTH_LONG).show();
					return;
				}
				// If an expected key is missing, the JSONException thrown here is caught by
				// HttpRequestHelper and reported through onFailResponse, and GlobalValues may then
				// be only partly filled.
				parseSetting(response.getJSONObject("retdata"));

				// The interstitial's unit id comes from the settings just parsed, so it has to be
				// created after parseSetting.
				mInterstitialAd = new InterstitialAd(MainActivity.this);
				mInterstitialAd.setAdUnitId(GlobalValues.f_admob_interstitial_id);
				mInterstitialAd.loadAd(new AdRequest.Builder().build());

				selectFrag("FRAGMENT_MAIN");
			}

			@Override
			public void onFailResponse(JSONObject response) {
				// A reply that is not JSON, or settings that fail to parse, get the same message
				// as a network error.
				onError(0);
			}

			@Override
			public boolean onError(int statusCode) {
				hideProgress();
				Toast.makeText(MainActivity.this, "설정을 불러오지 못했습니다.", Toast.LENGTH_LONG).show();
				return true;
			}
		});
		http.getSetting(getPackageName());
	}

	private void parseSetting(JSONObject data) throws JSONException
	{
		GlobalValues.f_division = toArray(data.getJSONArray("f_division"));
		GlobalValues.f_search_type = data.getInt("f_search_type");
		GlobalValues.f_keyword = data.getString("f_keyword");
		GlobalValues.f_youtube_api_key = data.getString("f_youtube_api_key");
		GlobalValues.f_duration_type = data.getString("f_duration_type");
		GlobalValues.f_admob_banner_id = data.getString("f_admob_banner_id");
		GlobalValues.f_admob_interstitial_id = data.getString("f_admob_interstitial_id");
		GlobalValues.f_admob_reward_id = toArray(data.getJSONArray("f_admob_reward_id"));

		// Each list is cleared before it is filled, so loading the settings again replaces the
		// entries rather than appending to them.
		GlobalValues.gAdverType.clear();
		JSONArray types = data.getJSONArray("adver_type");
		for (int i = 0; i < types.length(); i++) {
			AdverTypeInfo info = new AdverTypeInfo();
			info.f_enable = types.getJSONObject(i).getInt("f_enable") == 1;
			info.f_type = types.getJSONObject(i).getString("f_type");
			info.f_percentage = types.getJSONObject(i).getInt("f_percentage");
			GlobalValues.gAdverType.add(info);
		}

		GlobalValues.gAdverImageList2.clear();
		GlobalValues.gAdverImageList6.clear();
		GlobalValues.gAdverImageList8.clear();
		JSONArray images = data.getJSONArray("adver_image");
		for (int i = 0; i < images.length(); i++) {
			AdverImageInfo info = new AdverImageInfo();
			info.image = images.getJSONObject(i).getString("f_image");
			info.link = images.getJSONObject(i).getString("f_link");
			// f_place chooses which list an ad image goes to, and images with any other place are
			// dropped. MiddlePopupDialog picks its image from place 2.
			switch (images.getJSONObject(i).getInt("f_place")) {
				case 2: GlobalValues.gAdverImageList2.add(info); break;
				case 6: GlobalValues.gAdverImageList6.add(info); break;
				case 8: GlobalValues.gAdverImageList8.add(info); break;
			}
		}
	}

	/**
	 * Converts a JSON array to strings in the same order; an empty array gives an empty array.
	 */
	private static String[] toArray(JSONArray arr) throws JSONException
	{
		String[] result = new String[arr.length()];
		for (int i = 0; i < arr.length(); i++) {
			result[i] = arr.getString(i);
		}
		return result;
	}

	// FRAGMENT_MAIN replaces everything; the list and the search screen go over it on the back stack
	public void selectFrag(String name)
	{
		FragmentManager fm = getSupportFragmentManager();
		// Clearing the whole back stack first means at most one list or search screen ever sits
		// over the main one.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		Fragment frag;
		if (name.equals("FRAGMENT_LIST")) {
			frag = ListFragment.newInstance();
		} else if (name.equals("FRAGMENT_SEARCH")) {
			frag = SearchFragment.newInstance();
		} else {
			// Any name other than the two above lands here, FRAGMENT_MAIN included, and the main
			// fragment replaces the container without a back-stack entry.
			fm.beginTransaction().replace(R.id.fly_container, MainFragment.newInstance(), name).commit();
			return;
		}
		// Added over the existing fragment and put on the back stack, so Back pops it and shows
		// the main screen again.
		fm.beginTransaction().add(R.id.fly_container, frag, name).addToBackStack(name).commit();
	}

	public void showProgress()
	{
		setProgressVisibility(View.VISIBLE);
	}

	public void hideProgress()
	{
		setProgressVisibility(View.GONE);
	}

	private void setProgressVisibility(final int visibility)
	{
		// Posting to the UI thread lets worker threads, such as RankFragment's loader, call
		// showProgress and hideProgress directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_progress.setVisibility(visibility);
			}
		});
	}

	// plays list from index in the panel: YouTube's embed page of that video, the rest as its playlist
	public void moveToDetail(ArrayList<YoutubeVideoInfo> list, int index)
	{
		GlobalValues.gVideoList = list;
		GlobalValues.gIsPlay = true;

		// Only the videos after index form the playlist, so those before it are not played. For
		// ids a, b, c and index 0 the URL ends in embed/a?autoplay=1&playlist=b,c, and for index 2
		// the playlist is empty. index must be within the list.
		String playlist = "";
		for (int i = index + 1; i < list.size(); i++) {
			playlist += (playlist.isEmpty() ? "" : ",") + list.get(i).videoId;
		}
		m_tvPanelTitle.setText(list.get(index).title);
		m_wvPlayer.loadUrl("https://www.youtube.com/embed/" + list.get(index).videoId + "?autoplay=1&playlist=" + playlist);
		m_panel.setVisibility(View.VISIBLE);
	}

	public void hidePanel()
	{
		// Replacing the page with a blank one unloads the embedded player before the panel is
		// hidden.
		m_wvPlayer.loadUrl("about:blank");
		m_panel.setVisibility(View.GONE);
		GlobalValues.gVideoList = null;
		GlobalValues.gIsPlay = false;
	}

	@Override
	public void onBackPressed()
	{
		// Back closes an open player panel first, and only otherwise pops a fragment or leaves.
		if (m_panel.getVisibility() == View.VISIBLE) {
			hidePanel();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * A plain-text ACTION_SEND carrying this app's store page link, used by both share actions.
	 */
	private Intent shareIntent()
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		return i;
	}

	public void onShare()
	{
		startActivity(Intent.createChooser(shareIntent(), "공유하기"));
	}

	public void onKakaoShare()
	{
		Intent i = shareIntent().setPackage("com.kakao.talk");
		// Limiting the intent to one package means it may resolve to nothing. Checking first shows
		// a toast instead of letting startActivity throw ActivityNotFoundException.
		if (i.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "카카오톡이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(i);
	}

	public void onRate()
	{
		// The market: scheme opens a store app; when no app handles it, the same page opens
		// through its web address instead.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
}
