/*
 * Stars the second row of the rank tab, then checks that PrefHelper has stored that video and that
 * the favourites page lists it. It then unstars the video from the favourites page and checks that
 * the page and the stored list are both empty.
 */
package com.selbenix.fmusic;

import static org.junit.Assert.assertEquals;

import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavorTest
{
	@Test
	public void starredVideoIsKeptListedAndRemovedByUnstarring() throws Exception
	{
		MainActivity act = StandIn.startApp();
		MainFragment main = StandIn.main(act);
		StandIn.waitFor(() -> main.rankFrag.m_adapter.getCount() > 0);
		// Row 1 is taken from a rank list that has already loaded, so its title must match the
		// first and only stored favourite.
		StandIn.clickRow(main.rankFrag.m_adapter, 1, R.id.iv_favor);
		assertEquals("여름 댄스 뮤직비디오", PrefHelper.loadFavoredVideos().get(0).title);

		// Page index 2 holds the favourites tab; StartTest checks that its title is the last of
		// three.
		main.mPager.setCurrentItem(2);
		StandIn.idle();
		assertEquals(1, main.favorFrag.m_adapter.getCount());
		assertEquals("dan01", main.favorFrag.m_adapter.getItem(0).videoId);

		StandIn.clickRow(main.favorFrag.m_adapter, 0, R.id.iv_favor);
		// No wait is needed here, because clickRow already runs the main looper after the click.
		assertEquals(0, main.favorFrag.m_adapter.getCount());
		assertEquals(0, PrefHelper.loadFavoredVideos().size());
	}
}
