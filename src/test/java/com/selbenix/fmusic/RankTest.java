/*
 * Checks the rank tab on the main screen. When bal01 is stored as a favourite before start, the
 * tab lists 8 videos, most viewed first, with that row marked. When a wrong YouTube key is set
 * after start, reselecting the main fragment leaves the tab empty with the progress hidden.
 */
package com.selbenix.fmusic;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.fragment.RankFragment;
import com.selbenix.fmusic.model.YoutubeVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankTest
{
	@Test
	public void rankTabListsMostViewedFirstWithFavouritesMarked() throws Exception
	{
		// PrefHelper must be initialised here, because the activity that would otherwise
		// initialise it has not started yet.
		PrefHelper.init(RuntimeEnvironment.getApplication());
		YoutubeVideoInfo favored = new YoutubeVideoInfo();
		favored.videoId = "bal01";
		PrefHelper.setFavoredVideo(favored, true);
		MainActivity act = StandIn.startApp();
		RankFragment rank = StandIn.main(act).rankFrag;
		StandIn.waitFor(() -> rank.m_adapter.getCount() > 0);

		assertEquals(8, rank.m_adapter.getCount());
		assertEquals("트로트 메들리", rank.m_adapter.getItem(0).title);
		assertEquals("록 페스티벌 라이브", rank.m_adapter.getItem(6).title);
		assertEquals("bal01", rank.m_adapter.getItem(2).videoId);
		// bal01 sits third in view order and carries the flag stored before start; the top row is
		// not favoured.
		assertEquals(true, rank.m_adapter.getItem(2).isFavored);
		assertEquals(false, rank.m_adapter.getItem(0).isFavored);
	}

	@Test
	public void failedRequestLeavesTabEmptyAndHidesProgress() throws Exception
	{
		MainActivity act = StandIn.startApp();
		// startApp loads the key from settings (StartTest checks it), so the wrong key takes
		// effect only when set after start and followed by a fresh main fragment.
		GlobalValues.f_youtube_api_key = "wrong";
		act.selectFrag("FRAGMENT_MAIN");
		StandIn.idle();
		RankFragment rank = StandIn.main(act).rankFrag;
		StandIn.waitFor(() -> act.findViewById(R.id.pb_progress).getVisibility() == View.GONE);
		assertEquals(0, rank.m_adapter.getCount());
	}
}
