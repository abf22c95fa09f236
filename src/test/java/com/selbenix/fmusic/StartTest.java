/*
 * Checks startup. Settings from the server fill GlobalValues with the API key and the ad lists,
 * the pager has three pages ending in the favourites tab, and the kind grid offers 11 kinds. A
 * recreated activity must hold a single fragment, and a settings load that cannot reach the server
 * must show a toast.
 */
package com.selbenix.fmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.GlobalValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startLoadsSettingsAndShowsTabsAndKinds() throws Exception
	{
		MainActivity act = StandIn.startApp();

		assertEquals("stand-in-key", GlobalValues.f_youtube_api_key);
		assertEquals(9, GlobalValues.gAdverType.size());
		assertEquals(3, GlobalValues.f_admob_reward_id.length);
		assertEquals(1, GlobalValues.gAdverImageList6.size());

		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("즐겨찾기", pager.getAdapter().getPageTitle(2));

		GridView grid = (GridView) StandIn.main(act).kindFrag.getView();
		assertEquals(11, grid.getAdapter().getCount());
		// The grid creates its child views only during layout, so the test waits for them before
		// reading the first kind.
		StandIn.waitFor(() -> grid.getChildCount() > 0);
		assertEquals("발라드", ((TextView) grid.getChildAt(0)).getText().toString());
	}

	@Test
	public void recreatedActivityKeepsNoPagesOfTheOldMainScreen() throws Exception
	{
		// The test waits for kindFrag too, so the rebuilt main fragment has set up its pages
		// before the activity's fragments are counted.
		MainActivity act = StandIn.launch("stubs/data.json").recreate().get();
		StandIn.waitFor(() -> StandIn.main(act) != null && StandIn.main(act).kindFrag != null);
		assertEquals(1, act.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void failedLoadIsTold() throws Exception
	{
		StandIn.use("stubs/data.json");
		// use has just set the URLs, so this override points the settings request at a local port
		// where StandIn started no server, and the request fails.
		GlobalValues.SERVER_URL = "http://127.0.0.1:1/api/";
		// launch is not used here, because it would call use again, resetting this URL, and then
		// wait for a pager that never appears.
		MainActivity act = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("설정을 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());
	}
}
