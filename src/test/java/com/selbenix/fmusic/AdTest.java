/*
 * Robolectric tests of the ad surfaces: the popup dialog on the second tab, the timed popup image
 * and the menu banner. Each test checks that the ad opens its link or the reward panel.
 */
package com.selbenix.fmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.dialog.MiddlePopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdTest
{
	@Test
	public void kindTabShowsMiddlePopupWhoseTapOpensItsLink() throws Exception
	{
		MainActivity act = StandIn.startApp();
		// Moving the pager to the second tab should show a MiddlePopupDialog. Tapping its image
		// must close the dialog and start a view intent for its link.
		StandIn.main(act).mPager.setCurrentItem(1);
		StandIn.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MiddlePopupDialog && dialog.isShowing());

		StandIn.click(dialog.getWindow().getDecorView(), R.id.iv_image);
		assertFalse(dialog.isShowing());
		assertEquals("https://example.com/middle", shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void popupImageComesAfterThirtySecondsAndOpensRewardPanel() throws Exception
	{
		MainActivity act = StandIn.startApp();
		View main = StandIn.main(act).getView();
		// Checks the timing edge: after 29 seconds of main-looper time the popup is still hidden,
		// and it appears at exactly 30.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(View.GONE, main.findViewById(R.id.rly_popup).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rly_popup).getVisibility());

		StandIn.click(main, R.id.iv_popup);
		assertEquals(View.GONE, main.findViewById(R.id.rly_popup).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rly_reward).getVisibility());
	}

	@Test
	public void menuBannerImageOpensItsLink() throws Exception
	{
		MainActivity act = StandIn.startApp();
		ViewGroup banner = (ViewGroup) StandIn.main(act).getView().findViewById(R.id.rly_menu_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner's first child is the ad image, and its click must start a view intent for the
		// banner link.
		banner.getChildAt(0).performClick();
		assertEquals("https://example.com/banner", shadowOf(act).getNextStartedActivity().getDataString());
	}
}
