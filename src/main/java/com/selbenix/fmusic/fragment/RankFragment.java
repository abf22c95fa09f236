/*
 * Lists YouTube's most-popular chart, up to 50 videos, loaded once on a worker thread when the
 * view is built. The adapter and this fragment share m_arrList, so each change is followed by
 * notifyDataSetChanged. Favourite stars are recomputed from PrefHelper whenever the fragment
 * resumes while visible. Selected rows are handed to MainActivity.moveToDetail to play.
 * FavorFragment reuses all of this and replaces loadData, setData and onFavored.
 */
package com.selbenix.fmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selbenix.fmusic.R;
import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.adapter.FavorAdapter;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.common.Util;
import com.selbenix.fmusic.model.YoutubeVideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;

/**
 * YouTube's most popular music videos in Korea, with select, play and favourite marks.
 */
public class RankFragment extends Fragment implements View.OnClickListener
{
	MainActivity m_Act;
	public FavorAdapter m_adapter;
	ArrayList<YoutubeVideoInfo> m_arrList = new ArrayList<YoutubeVideoInfo>();
	/**
	 * The select-all toggle, whose selected state shows whether every row is selected.
	 */
	ImageView ivTab2;

	public static RankFragment newInstance()
	{
		return new RankFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rank, container, false);

		m_Act = (MainActivity) getActivity();
		initView(v);
		return v;
	}

	private void initView(View v)
	{
		ListView lvList = (ListView) v.findViewById(R.id.lvList);
		m_adapter = new FavorAdapter(m_Act, m_Act.m_bAdver, m_arrList, new FavorAdapter.OnItemListener() {
			@Override
			public void onItemFavored(int position) {
				onFavored(position);
			}

			@Override
			public void onItemSelected(int position) {
				// Starts true, so the AND over all rows stays true only if each row is selected;
				// an empty list also counts as all selected.
				boolean boolAll = true;
				for (YoutubeVideoInfo info : m_arrList) {
					boolAll &= info.isSelected;
				}
				ivTab2.setSelected(boolAll);
			}
		});
		lvList.setAdapter(m_adapter);

		ivTab2 = (ImageView) v.findViewById(R.id.iv_tab2);
		ivTab2.setOnClickListener(this);
		v.findViewById(R.id.iv_tab3).setOnClickListener(this);

		// Runs after ivTab2 is assigned, because FavorFragment's loadData calls setData at once
		// and setData uses it.
		loadData();
	}

	/**
	 * Does nothing here; FavorFragment overrides it to drop the unstarred row.
	 */
	protected void onFavored(int position)
	{
	}

	protected void loadData()
	{
		m_Act.showProgress();
		// The request runs off the main thread because Android forbids network calls there.
		new Thread() {
			@Override
			public void run() {
				final ArrayList<YoutubeVideoInfo> arr = new ArrayList<YoutubeVideoInfo>();
				try {
					String str = GlobalValues.YOUTUBE_URL + "videos?part=snippet,contentDetails&chart=mostPopular&regionCode=KR"
							+ "&videoCategoryId=10&maxResults=50&key=" + GlobalValues.f_youtube_api_key;
					JSONArray items = new JSONObject(Util.convertStreamToString(new URL(str).openStream())).getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						YoutubeVideoInfo info = new YoutubeVideoInfo();
						info.videoId = item.getString("id");
						info.title = item.getJSONObject("snippet").getString("title");
						info.thumbnail = item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url");
						info.duration = item.getJSONObject("contentDetails").getString("duration");
						arr.add(info);
					}
				} catch (Exception e) {
					// On any failure the rows parsed so far, possibly none, are kept and still
					// posted, so the list and the spinner still update.
					e.printStackTrace();
				}
				m_Act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Appending happens on the UI thread because the adapter reads this list
						// while drawing.
						m_arrList.addAll(arr);
						setData();
					}
				});
				// hideProgress posts to the UI thread itself, so it can be called from this worker
				// thread.
				m_Act.hideProgress();
			}
		}.start();
	}

	// marks the rows that are in the favourites
	protected void setData()
	{
		// Favourites are read again on each call, so stars changed on another tab show here. Each
		// row is checked against every favourite id, and with no favourites every star is off.
		ArrayList<YoutubeVideoInfo> favored = PrefHelper.loadFavoredVideos();
		for (YoutubeVideoInfo info : m_arrList) {
			info.isFavored = false;
			for (YoutubeVideoInfo item : favored) {
				info.isFavored |= item.videoId.equals(info.videoId);
			}
		}
		m_adapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Becoming visible while already resumed brings no lifecycle callback, so onResume is run
		// again to refresh the stars.
		if (isVisibleToUser && isResumed()) {
			onResume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A hidden fragment skips the refresh.
		if (!getUserVisibleHint()) {
			return;
		}
		setData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.iv_tab2:
				// With an empty list the toggle does nothing; otherwise every row takes the
				// toggle's new state.
				if (m_arrList.size() > 0) {
					ivTab2.setSelected(!ivTab2.isSelected());
					for (YoutubeVideoInfo info : m_arrList) {
						info.isSelected = ivTab2.isSelected();
					}
					m_adapter.notifyDataSetChanged();
				}
				break;
			case R.id.iv_tab3:
				// Selected rows are gathered in list order and unmarked, then played from the
				// first one. With none selected, nothing happens.
				ArrayList<YoutubeVideoInfo> arrDetail = new ArrayList<YoutubeVideoInfo>();
				for (YoutubeVideoInfo info : m_arrList) {
					if (info.isSelected) {
						arrDetail.add(info);
						info.isSelected = false;
					}
				}
				if (arrDetail.size() > 0) {
					m_Act.moveToDetail(arrDetail, 0);
				}
				break;
		}
	}
}
