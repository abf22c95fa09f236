/*
 * Robolectric tests of the side menu opened from the main fragment, covering its links, the push
 * switch and the reward tiers. Rewards are stored in PrefHelper as dated strings under reward1,
 * reward2 and reward3. The reward panel enables the next tier, or clears a tier that has expired.
 */
package com.selbenix.fmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest
{
	MainActivity act;
	View drawer;

	/**
	 * Each test starts the app and opens the drawer by clicking iv_menu.
	 */
	void start() throws Exception
	{
		act = StandIn.startApp();
		drawer = StandIn.main(act).getView();
		StandIn.click(drawer, R.id.iv_menu);
	}

	Intent sent()
	{
		// Each call takes the next intent off Robolectric's queue of started activities, so calls
		// must follow the order in which the clicks launched them.
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void menuItemsOpenSearchRateShareAndKakao() throws Exception
	{
		start();
		assertEquals("1.0", ((TextView) drawer.findViewById(R.id.tv_version)).getText().toString());

		StandIn.click(drawer, R.id.tv_rate);
		assertEquals("market://details?id=com.selbenix.fmusic", sent().getDataString());

		StandIn.click(drawer, R.id.tv_share);
		// onShare goes through a chooser, so the ACTION_SEND intent is found as the chooser's
		// EXTRA_INTENT.
		Intent share = sent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.selbenix.fmusic"));

		StandIn.click(drawer, R.id.tv_share_kakao);
		// With no app for the target package, the click must show a toast instead of starting
		// anything.
		assertEquals("카카오톡이 설치되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
		ResolveInfo kakao = new ResolveInfo();
		kakao.activityInfo = new ActivityInfo();
		kakao.activityInfo.packageName = "com.kakao.talk";
		kakao.activityInfo.name = "Share";
		// setPackage changes share itself, so the resolve entry is registered for exactly the
		// intent the second click builds.
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(share.setPackage("com.kakao.talk"), kakao);
		StandIn.click(drawer, R.id.tv_share_kakao);
		assertEquals("com.kakao.talk", sent().getPackage());

		StandIn.click(drawer, R.id.tv_favor);
		assertEquals(2, StandIn.main(act).mPager.getCurrentItem());

		StandIn.click(drawer, R.id.tv_search);
		assertNotNull(act.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SEARCH"));
	}

	@Test
	public void pushSwitchIsKept() throws Exception
	{
		start();
		// The switch starts selected while no_push is unset, and each click flips the stored flag.
		assertTrue(drawer.findViewById(R.id.tv_push).isSelected());
		StandIn.click(drawer, R.id.tv_push);
		assertTrue(PrefHelper.getPrefValueBoolean("no_push"));
		StandIn.click(drawer, R.id.tv_push);
		assertFalse(PrefHelper.getPrefValueBoolean("no_push"));
	}

	@Test
	public void dayRewardIsGrantedOnlyWhenTheVideoCompletes() throws Exception
	{
		start();
		StandIn.click(drawer, R.id.tv_reward);
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.rly_reward).getVisibility());
		assertFalse(drawer.findViewById(R.id.tv_reward_month).isEnabled());

		StandIn.click(drawer, R.id.tv_reward_day);
		// Clicking the day tier only starts the video, and reward1 stays empty until the
		// completion callback fires.
		assertEquals("", PrefHelper.getPrefValue("reward1"));
		assertEquals(View.GONE, drawer.findViewById(R.id.lly_reward_done).getVisibility());

		MobileAds.getRewardedVideoAdInstance(act).getRewardedVideoAdListener().onRewardedVideoCompleted();
		assertFalse(PrefHelper.getPrefValue("reward1").isEmpty());
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.lly_reward_done).getVisibility());
		assertEquals("하루", ((TextView) drawer.findViewById(R.id.tv_license)).getText().toString());
		assertEquals("한달", ((TextView) drawer.findViewById(R.id.tv_next_license)).getText().toString());
		assertTrue(drawer.findViewById(R.id.tv_reward_month).isEnabled());
	}

	@Test
	public void hidePopupWithoutTierOffersRewardPanel() throws Exception
	{
		start();
		// Without any tier, the popup switch stays off and a dialog offers the reward panel. Once
		// reward1 holds the current time, the same click turns the switch on and stores
		// user_popup.
		StandIn.click(drawer, R.id.tv_popup);
		assertFalse(drawer.findViewById(R.id.tv_popup).isSelected());
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.rly_reward).getVisibility());

		PrefHelper.setPrefValue("reward1", GlobalValues.format.format(new Date()));
		StandIn.click(drawer, R.id.tv_popup);
		assertTrue(drawer.findViewById(R.id.tv_popup).isSelected());
		assertTrue(PrefHelper.getPrefValueBoolean("user_popup"));
	}

	/** Sets the tier's date days ago and opens the reward panel, which enables the next tier. */
	String afterDays(MainFragment main, String tier, long days)
	{
		// The extra minute puts the stored time just past the whole-day mark, so a boundary such
		// as exactly one day counts as reached.
		PrefHelper.setPrefValue(tier, GlobalValues.format.format(new Date(System.currentTimeMillis() - days * 86400000L - 60000)));
		main.showReward(true);
		String enabled = "";
		for (int id : new int[]{R.id.tv_reward_day, R.id.tv_reward_month, R.id.tv_reward_forever}) {
			enabled += drawer.findViewById(id).isEnabled() ? "1" : "0";
		}
		// The result is three enable bits for day, month and forever, then whether the tier's
		// value was cleared; "010false" means only month is enabled and the date is kept.
		return enabled + PrefHelper.getPrefValue(tier).isEmpty();
	}

	@Test
	public void tiersExpireAfterADayAndThirtyDaysButForeverStays() throws Exception
	{
		start();
		MainFragment main = StandIn.main(act);
		// A fresh day tier unlocks month, and after a day it is cleared and day is offered again.
		// Month unlocks forever until day 30, when it is cleared. Forever enables nothing and is
		// kept even after 1000 days.
		assertEquals("010false", afterDays(main, "reward1", 0));
		assertEquals("100true", afterDays(main, "reward1", 1));
		assertEquals("001false", afterDays(main, "reward2", 29));
		assertEquals("100true", afterDays(main, "reward2", 30));
		assertEquals("000false", afterDays(main, "reward3", 1000));
	}
}
