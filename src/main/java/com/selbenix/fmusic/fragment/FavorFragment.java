package com.selbenix.fmusic.fragment;

import com.selbenix.fmusic.common.PrefHelper;

/**
 * The saved favourites, read again each time the tab is shown; unstarring removes the row.
 */
public class FavorFragment extends RankFragment
{
	public static FavorFragment newInstance()
	{
		return new FavorFragment();
	}

	@Override
	protected void loadData()
	{
		// No network is used; the list comes straight from preferences.
		setData();
	}

	@Override
	protected void setData()
	{
		m_arrList.clear();
		m_arrList.addAll(PrefHelper.loadFavoredVideos());
		// The list is rebuilt, so the select-all mark is reset.
		ivTab2.setSelected(false);
		m_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onFavored(int position)
	{
		// The adapter has already removed the video from preferences; this only drops its row.
		m_arrList.remove(position);
		m_adapter.notifyDataSetChanged();
	}
}
