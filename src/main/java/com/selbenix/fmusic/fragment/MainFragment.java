/*
 * Builds the app's main screen: a swipeable pager of list pages with a tab strip, and a side
 * drawer with menu items, toggles, ad slots and a reward-video license panel. Whether each ad slot
 * appears is decided by drawing a number from 0 to 99 against the percentage in a
 * GlobalValues.gAdverType entry (5 for the menu banner, 6 for the page-1 interstitial, 7 for the
 * popup toggle row, 8 for the delayed drawer popup). License grants are stored as formatted
 * timestamps under the preference keys reward1, reward2 and reward3, and checkRewardStatus reads
 * them back as a tier from 0 to 3. mRewardIdx is shared by the tier buttons, changeRewardBtn and
 * the video-completion callback. initView must run before showReward or checkRewardStatus's
 * callers, because it assigns every view field they use.
 */
package com.selbenix.fmusic.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenix.fmusic.R;
import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.common.Util;
import com.selbenix.fmusic.dialog.MiddlePopupDialog;
import com.selbenix.fmusic.model.AdverTypeInfo;

import java.text.ParseException;
import java.util.Date;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainFragment extends Fragment implements View.OnClickListener{
	/**
	 * Host activity, set in onCreateView before initView runs; the cast means this fragment only
	 * works inside MainActivity.
	 */
	MainActivity m_Act;
	public DrawerLayout m_dlDrawerLayout = null;
	public ViewPager mPager;

	/**
	 * These page references are set only when the adapter's getItem creates that page, and they
	 * stay null until then.
	 */
	public RankFragment rankFrag;
	public KindFragment kindFrag;
	public FavorFragment favorFrag;

	private TextView tvPopup;
	public RelativeLayout rlyReward;
	private LinearLayout llyRewardDone;

	private RewardedVideoAd mRewardedVideoAd;
	/**
	 * Index into gAdverImageList6 picked once in initView and read later by the banner's click
	 * listener, so the click acts on the image that was shown.
	 */
	private int m_menu_banner_index = 0;

	private ImageView ivRewardDay;
	private TextView tvRewardDay;
	private ImageView ivRewardMonth;
	private TextView tvRewardMonth;
	private ImageView ivRewardForever;
	private TextView tvRewardForever;

	private TextView tvLicense;
	private LinearLayout llyDoneNext;
	private TextView tvNextLic;

	private TextView tvReward;
	/**
	 * Decided once in initView from entry 7's roll and from whether any reward ad ids exist. It
	 * controls whether the drawer's popup row is shown and whether opening the menu syncs that
	 * row's toggle.
	 */
	private boolean show_reward = false;

	private int mRewardIdx = 0;	// 0:아무것도 없음, 1:admob 1일, 2:admob 1개월, 3:admob 평생

	public static MainFragment newInstance () {
		return new MainFragment();
	}

	public MainFragment () {
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate (R.layout.fragment_main, container, false);

		// m_Act must be assigned before initView, which uses it for ads, dialogs and resources
		// throughout.
		m_Act = (MainActivity) getActivity ();
		initView (view);
		return view;
	}

	private void initView (View view) {
		// ViewPager 설정!
		mPager = (ViewPager) view.findViewById (R.id.pager);
		ItemPagerAdapter pagerAdapter = new ItemPagerAdapter (getChildFragmentManager ());
		mPager.setAdapter (pagerAdapter);
		// Keeps up to three pages on each side of the current one alive, so swiping back does not
		// rebuild them.
		mPager.setOffscreenPageLimit(3);
		mPager.addOnPageChangeListener (new ViewPager.OnPageChangeListener () {
			@Override
			public void	onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected (int position) {
				// Only entering page 1 can trigger an ad; every other position is ignored.
				switch (position) {
					case 1:
						// The interstitial on page 1 is skipped while something plays or a video
						// list exists; the enable flag, type and percentage come from entry 6.
						if (GlobalValues.gIsPlay) break;
						if (GlobalValues.gVideoList != null) break;
						if (!GlobalValues.gAdverType.get (6).f_enable) break;

						// nextInt(100) yields 0 to 99, so with percent 30 the ad fires for 30 of
						// the 100 values; 0 never fires and 100 always does.
						int percent = GlobalValues.gAdverType.get (6).f_percentage;
						int random = new Random ().nextInt (100);
						if (random < percent) {
							// The activity's interstitial is shown only if it has already loaded;
							// otherwise nothing appears on this visit. Any other type uses the
							// image popup, and only when image list 2 is non-empty.
							if (GlobalValues.gAdverType.get (6).f_type.equals ("admob")) {
								if (m_Act.mInterstitialAd.isLoaded ()) {
									m_Act.mInterstitialAd.show ();
								}
							} else {
								if (GlobalValues.gAdverImageList2.size () > 0) {
									new MiddlePopupDialog (m_Act).show ();
								}
							}
						}
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged (int state) {
			}
		});

		// -------------------------------- For reward ------------------------------------------ //
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance (m_Act);
		// Because onRewardedVideoAdLoaded shows the ad right away, the loadAd call in each tier
		// button both fetches and displays the video.
		mRewardedVideoAd.setRewardedVideoAdListener (new RewardedVideoAdListener () {
			@Override
			public void onRewardedVideoAdLoaded () {
				if (mRewardedVideoAd.isLoaded ()) {
					mRewardedVideoAd.show ();
				}
			}

			@Override
			public void onRewardedVideoAdOpened () {
			}

			@Override
			public void onRewardedVideoStarted () {
			}

			@Override
			public void onRewardedVideoAdClosed () {
			}

			@Override
			public void onRewarded (RewardItem rewardItem) {
			}

			@Override
			public void onRewardedVideoAdLeftApplication () {
			}

			@Override
			public void onRewardedVideoAdFailedToLoad (int errorCode) {
				// 변경없음!
			}

			@Override
			public void onRewardedVideoCompleted () {
				Date curDate = new Date ();
				String strCurDate = GlobalValues.format.format (curDate);
				// The next-tier row is shown by default and hidden again only for tier 3, which
				// has no next step.
				llyDoneNext.setVisibility (View.VISIBLE);

				switch (mRewardIdx) {
					case 1:
						// admob 1일
						PrefHelper.setPrefValue ("reward1", strCurDate);
						tvLicense.setText ("하루");

						tvRewardDay.setEnabled (false);
						tvRewardMonth.setEnabled (true);
						tvNextLic.setText ("한달");
						break;
					case 2:
						// admob 한달
						PrefHelper.setPrefValue ("reward2", strCurDate);
						PrefHelper.setPrefValue ("reward1", "");
						tvLicense.setText ("한달");

						tvRewardMonth.setEnabled (false);
						tvRewardForever.setEnabled (true);
						tvNextLic.setText ("평생");
						break;
					case 3:
						// admob 평생
						PrefHelper.setPrefValue ("reward3", strCurDate);
						PrefHelper.setPrefValue ("reward1", "");
						PrefHelper.setPrefValue ("reward2", "");
						tvLicense.setText ("평생");

						tvRewardForever.setEnabled (false);
						// Lifetime is the last tier, so the next-step row and the drawer's reward
						// entry are both hidden.
						llyDoneNext.setVisibility (View.GONE);
						tvReward.setVisibility (View.GONE);
						break;
				}

				// Any grant switches the popup toggle preference on. mRewardIdx then returns to 0
				// so the buttons accept clicks again, and changeRewardBtn restores all three
				// normal images.
				PrefHelper.setPrefValueBoolean ("user_popup", true);
				showRewardDone (true);
				mRewardIdx = 0;
				changeRewardBtn ();
			}
		});
		// -------------------------------------------------------------------------------------- //

		// -------------------- MagicIndicator ---------------------- //
		MagicIndicator magicIndicator = (MagicIndicator) view.findViewById (R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator (m_Act);

		commonNavigator.setAdjustMode (true);
		// The tab count and titles come from the same f_menu array as the pager adapter, so tab
		// index n always matches page n.
		commonNavigator.setAdapter (new CommonNavigatorAdapter () {
			@Override
			public int getCount () {
				return GlobalValues.f_menu.length;
			}

			@Override
			public IPagerTitleView getTitleView (Context context, final int index) {
				SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView (context);
				simplePagerTitleView.setText (GlobalValues.f_menu[index]);
				simplePagerTitleView.setTextSize (13);
				simplePagerTitleView.setNormalColor (Color.WHITE);
				simplePagerTitleView.setSelectedColor (getResources ().getColor (R.color.colorPrimaryDark));
				simplePagerTitleView.setOnClickListener (new View.OnClickListener () {
					@Override
					public void onClick (View view) {
						// Tapping a tab moves the pager. ViewPagerHelper.bind below feeds pager
						// scrolling back to the indicator.
						mPager.setCurrentItem (index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator (Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator (context);
				indicator.setLineHeight (getResources ().getDimension (R.dimen.main_tab_height));
				indicator.setMode (LinePagerIndicator.MODE_MATCH_EDGE);
				indicator.setColors (Color.WHITE);

				return indicator;
			}
		});
		magicIndicator.setNavigator (commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer ();
		titleContainer.setShowDividers (LinearLayout.SHOW_DIVIDER_MIDDLE);
		ViewPagerHelper.bind (magicIndicator, mPager);
		//--------------------------------------------------------- //
		// 메뉴판!
		m_dlDrawerLayout = (DrawerLayout) view.findViewById (R.id.drawer_layout);
		m_dlDrawerLayout.findViewById (R.id.tv_search ).setOnClickListener (this);
		m_dlDrawerLayout.findViewById (R.id.tv_favor ).setOnClickListener (this);
		m_dlDrawerLayout.findViewById (R.id.tv_rate ).setOnClickListener (this);
		m_dlDrawerLayout.findViewById (R.id.tv_share ).setOnClickListener (this);
		m_dlDrawerLayout.findViewById (R.id.tv_share_kakao).setOnClickListener(this);

		TextView tvVersion = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_version);
		try {
			// Shows the installed version name; if the package lookup fails, the text view is left
			// unchanged.
			tvVersion.setText (m_Act.getPackageManager ().getPackageInfo (m_Act.getPackageName (), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace ();
		}

		view.findViewById (R.id.iv_menu ).setOnClickListener (this);
		view.findViewById (R.id.tv_find ).setOnClickListener (this);

		// ------- popup 광고! -------- //
		final RelativeLayout rlyPopup = (RelativeLayout) m_dlDrawerLayout.findViewById (R.id.rly_popup);
		final ImageView ivPopup = (ImageView) m_dlDrawerLayout.findViewById (R.id.iv_popup);
		AdverTypeInfo adverTypeInfo = GlobalValues.gAdverType.get (8);
		// The delayed popup is offered only without a lifetime license, with entry 8 enabled and
		// at least one reward ad id configured; it also needs a winning roll and a non-empty image
		// list 8.
		if (checkRewardStatus () < 3 && adverTypeInfo.f_enable && GlobalValues.f_admob_reward_id.length > 0) {
			int percent = adverTypeInfo.f_percentage;
			int random = new Random ().nextInt (100);
			if (random < percent && GlobalValues.gAdverImageList8.size () > 0) {
				Random rand = new Random ();
				// One image from list 8 is picked at random, each equally likely.
				int choose = rand.nextInt (GlobalValues.gAdverImageList8.size ());
				ImageLoader.getInstance ().displayImage (GlobalValues.gAdverImageList8.get (choose).image, ivPopup, GlobalValues.display_option);
				ivPopup.setOnClickListener (new View.OnClickListener () {
					@Override
					public void onClick (View view) {
						// Tapping the image hides the popup and opens the reward panel in its
						// reset state.
						rlyPopup.setVisibility (View.GONE);
						showReward (true);
					}
				});

				// The popup becomes visible 30 * 1000 = 30000 ms, i.e. 30 seconds, after the view
				// is built. The Handler is created here, so the callback runs on this same thread.
				Handler handler = new Handler ();
				handler.postDelayed (new Runnable () {
					@Override
					public void run () {
						rlyPopup.setVisibility (View.VISIBLE);
					}
				}, 30 * 1000);
			}
		}

		ImageView ivPopupClose = (ImageView) m_dlDrawerLayout.findViewById (R.id.iv_popup_close);
		ivPopupClose.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				rlyPopup.setVisibility (View.GONE);
			}
		});

		// ------- reward 그리기판! -------- //
		rlyReward = (RelativeLayout) m_dlDrawerLayout.findViewById (R.id.rly_reward);
		// Tapping the margin around the reward panel closes it, the same as the close icon.
		m_dlDrawerLayout.findViewById (R.id.vw_reward_margin).setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				showReward (false);
			}
		});
		ImageView ivClose = (ImageView) m_dlDrawerLayout.findViewById (R.id.iv_close);
		ivClose.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				showReward (false);
			}
		});

		ivRewardDay = (ImageView) m_dlDrawerLayout.findViewById (R.id.iv_reward_day);
		tvRewardDay = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_reward_day);
		tvRewardDay.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				// While a video for any tier is pending, mRewardIdx is non-zero and further taps
				// are ignored.
				if (mRewardIdx > 0) return;
				m_Act.hidePanel ();

				mRewardIdx = 1;
				// Tiers 1, 2 and 3 use reward ad ids 0, 1 and 2, so f_admob_reward_id needs at
				// least three entries before these buttons are used.
				mRewardedVideoAd.loadAd (GlobalValues.f_admob_reward_id[0], new AdRequest.Builder().build ());
				changeRewardBtn ();
			}
		});
		ivRewardMonth = (ImageView) m_dlDrawerLayout.findViewById (R.id.iv_reward_month);
		tvRewardMonth = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_reward_month);
		tvRewardMonth.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				if (mRewardIdx > 0) return;
				m_Act.hidePanel ();

				mRewardIdx = 2;
				mRewardedVideoAd.loadAd (GlobalValues.f_admob_reward_id[1], new AdRequest.Builder().build ());
				changeRewardBtn ();

			}
		});
		ivRewardForever = (ImageView) m_dlDrawerLayout.findViewById (R.id.iv_reward_forever);
		tvRewardForever = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_reward_forever);
		tvRewardForever.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				if (mRewardIdx > 0) return;
				m_Act.hidePanel ();

				mRewardIdx = 3;
				mRewardedVideoAd.loadAd (GlobalValues.f_admob_reward_id[2], new AdRequest.Builder().build ());
				changeRewardBtn ();
			}
		});

		llyRewardDone = (LinearLayout) m_dlDrawerLayout.findViewById (R.id.lly_reward_done);
		llyRewardDone.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				showReward (false);
			}
		});
		ImageView ivDoneClose = (ImageView) m_dlDrawerLayout.findViewById (R.id.iv_done_close);
		ivDoneClose.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				showReward (false);
			}
		});

		tvLicense = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_license);
		llyDoneNext = (LinearLayout) m_dlDrawerLayout.findViewById (R.id.lly_done_next);
		tvNextLic = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_next_license);

		TextView tvDoneOk = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_done_ok);
		tvDoneOk.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				// In the grant view, OK returns to the tier panel while a next tier is offered;
				// after the lifetime grant that row is gone, so OK closes the whole panel.
				if (llyDoneNext.getVisibility () == View.VISIBLE) {
					showRewardDone (false);
				} else {
					showReward (false);
				}
			}
		});

		// ------------------------------------------------------ //
		final LinearLayout llyPopup = (LinearLayout) m_dlDrawerLayout.findViewById (R.id.lly_popup);
		tvPopup = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_popup);
		tvPopup.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				// setHide is the toggle's new selected state. Switching it on requires a license
				// with status above 0, otherwise a dialog offers the reward panel instead.
				// Switching it off is always allowed.
				boolean setHide = !tvPopup.isSelected ();
				if (setHide) {
					boolean isReward = checkRewardStatus () > 0;
					if (isReward) {
						tvPopup.setSelected (setHide);
						PrefHelper.setPrefValueBoolean ("user_popup", setHide);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder (m_Act);
						builder.setTitle ("사용권이 없습니다.");
						builder.setMessage ("광고페이지에서 무료 사용권을 받겠습니까?");
						builder.setNegativeButton ("아니오", new DialogInterface.OnClickListener () {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 변경사항 없음
							}
						});
						builder.setPositiveButton ("예", new DialogInterface.OnClickListener () {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_dlDrawerLayout.closeDrawers();
								showReward(true);
							}
						});
						builder.show();
					}
				} else {
					tvPopup.setSelected (setHide);
					PrefHelper.setPrefValueBoolean ("user_popup", setHide);
				}
			}
		});
		tvReward = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_reward);
		tvReward.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				m_dlDrawerLayout.closeDrawers();
				showReward (true);
			}
		});

		final TextView tvPush = (TextView) m_dlDrawerLayout.findViewById (R.id.tv_push);
		tvPush.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View view) {
				// Selected means push is on, and the preference stores the inverse under no_push;
				// for example, selecting the toggle writes no_push = false.
				boolean pushOn = !tvPush.isSelected ();
				tvPush.setSelected (pushOn);
				PrefHelper.setPrefValueBoolean ("no_push", !pushOn);
			}
		});
		boolean noPush = PrefHelper.getPrefValueBoolean ("no_push");
		tvPush.setSelected (!noPush);

		// Entry 7's roll decides whether the popup toggle row appears at all.
		if (GlobalValues.gAdverType.get (7).f_enable) {
			int percent = GlobalValues.gAdverType.get (7).f_percentage;
			int random = new Random ().nextInt (100);
			if (random < percent) {
				show_reward = true;
			}
		}
		// The row is forced off when no reward ad ids exist, because without them a license could
		// never be earned.
		show_reward &= (GlobalValues.f_admob_reward_id.length != 0);

		// The return value is ignored; the call runs for its side effects, clearing expired grants
		// and switching user_popup off when no license remains.
		checkRewardStatus ();
		llyPopup.setVisibility (show_reward ? View.VISIBLE : View.GONE);

		// ------- menu banner -------- //
		RelativeLayout rlyMenuBanner = (RelativeLayout) m_dlDrawerLayout.findViewById (R.id.rly_menu_banner);
		boolean show_menu_banner = false;
		// Entry 5 picks the menu banner: an ad network medium rectangle when its type is admob,
		// otherwise a random image from list 6 if that list is non-empty.
		if (GlobalValues.gAdverType.get (5).f_enable) {
			int percent = GlobalValues.gAdverType.get (5).f_percentage;
			int random = new Random ().nextInt (100);
			if (random < percent) {
				if (GlobalValues.gAdverType.get (5).f_type.equals ("admob")) {
					show_menu_banner = true;
					AdView adView = new AdView (m_Act);
					adView.setAdSize (AdSize.MEDIUM_RECTANGLE);
					adView.setAdUnitId (GlobalValues.f_admob_banner_id);
					rlyMenuBanner.addView (adView);
					AdRequest adRequest = new AdRequest.Builder().addTestDevice ("43E926E541F3FD56E9D09AAFB6E13039").build ();
					adView.loadAd (adRequest);
				} else if (GlobalValues.gAdverImageList6.size () > 0) {
					show_menu_banner = true;
					Random rand = new Random ();
					// The chosen index is kept in a field because the click listener below needs
					// it after initView returns.
					m_menu_banner_index = rand.nextInt (GlobalValues.gAdverImageList6.size ());

					ImageView ivAdimg = new ImageView (m_Act);
					ivAdimg.setAdjustViewBounds (true);
					ivAdimg.setScaleType (ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance ().displayImage (GlobalValues.gAdverImageList6.get (m_menu_banner_index).image, ivAdimg, GlobalValues.display_option);


					// Fills the banner width at a fixed height of 200 dp, converted to pixels for
					// this device.
					RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixels (m_Act, 200));
					ivAdimg.setLayoutParams (rParam);
					ivAdimg.setOnClickListener (new View.OnClickListener () {
						@Override
						public void onClick (View view) {
							// The link value "kakao" or "share" starts the matching share action
							// in the activity. Any other link opens in a viewer only if URLUtil
							// accepts it as a URL; otherwise the tap does nothing.
							if (GlobalValues.gAdverImageList6.get (m_menu_banner_index).link.equals ("kakao")) {
								m_Act.onKakaoShare ();
								return;
							}
							if (GlobalValues.gAdverImageList6.get (m_menu_banner_index).link.equals ("share")) {
								m_Act.onShare ();
								return;
							}
							if (URLUtil.isValidUrl (GlobalValues.gAdverImageList6.get (m_menu_banner_index).link)) {
								Intent i = new Intent (Intent.ACTION_VIEW);
								i.setData (Uri.parse (GlobalValues.gAdverImageList6.get (m_menu_banner_index).link));
								startActivity (i);
							}
						}
					});
					rlyMenuBanner.addView (ivAdimg);
				}
			}
		}
		// The banner container stays hidden unless one of the branches above actually added a
		// view.
		rlyMenuBanner.setVisibility (show_menu_banner ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opening resets any pending tier, restores the button images and enables exactly the next
	 * tier to earn: status 0 enables day, 1 enables month, 2 enables lifetime, and 3 enables none.
	 * It also hides the grant view. Closing only hides the panel.
	 */
	public void showReward (boolean bVisible) {
		if (bVisible) {
			mRewardIdx = 0;
			changeRewardBtn ();

			int rs = checkRewardStatus ();
			tvRewardDay.setEnabled (rs == 0);
			tvRewardMonth.setEnabled (rs == 1);
			tvRewardForever.setEnabled (rs == 2);
			showRewardDone (false);
		}
		rlyReward.setVisibility (bVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the highest active tier. reward3 never expires. reward2 lasts 30 days: elapsed ms /
	 * 30 < 86400000 holds while elapsed < 2592000000 ms; 29 days gives 2505600000 / 30 = 83520000,
	 * which is still tier 2. reward1 lasts 24 hours. Expired keys are cleared so later calls skip
	 * them. A value that fails to parse is neither counted nor cleared, and the check falls
	 * through to the lower tier.
	 */
	private int checkRewardStatus () {
		Date date = new Date ();

		String rw3 = PrefHelper.getPrefValue ("reward3");
		if (!rw3.equals ("")) {
			return 3;
		}

		String rw2 = PrefHelper.getPrefValue ("reward2");
		if (!rw2.equals ("")) {
			Date reward2date = null;
			try {
				reward2date = GlobalValues.format.parse (rw2);
			} catch (ParseException e) {
				e.printStackTrace ();
			}
			if (reward2date != null) {
				// valid for 30 days
				long diff = (date.getTime () - reward2date.getTime ()) / 30;
				if (diff < 86400000L) {
					return 2;
				} else {
					PrefHelper.setPrefValue ("reward2", "");
				}
			}
		}

		String rw1 = PrefHelper.getPrefValue ("reward1");
		if (!rw1.equals ("")) {
			Date reward1date = null;
			try {
				reward1date = GlobalValues.format.parse (rw1);
			} catch (ParseException e) {
				e.printStackTrace ();
			}
			if (reward1date != null) {
				long diff = date.getTime () - reward1date.getTime ();
				if (diff < 86400000L) {
					return 1;
				} else {
					PrefHelper.setPrefValue ("reward1", "");
				}
			}
		}

		// Only the no-license path reaches here, and it also switches the popup toggle preference
		// off.
		PrefHelper.setPrefValueBoolean ("user_popup", false);
		return 0;
	}

	/**
	 * Case 0 restores all three tiers to their normal images. Cases 1 to 3 switch only the chosen
	 * tier to its waiting and loading images and leave the other buttons as they were.
	 */
	private void changeRewardBtn () {
		switch (mRewardIdx) {
			case 0:
				ivRewardDay.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.im_day));
				tvRewardDay.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.selector_reward));

				ivRewardMonth.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.im_month));
				tvRewardMonth.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.selector_reward));

				ivRewardForever.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.im_allfree));
				tvRewardForever.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.selector_reward));
				break;
			case 1:
				ivRewardDay.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.im_day_wait));
				tvRewardDay.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.btn_loading));
				break;
			case 2:
				ivRewardMonth.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.im_month_wait));
				tvRewardMonth.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.btn_loading));
				break;
			case 3:
				ivRewardForever.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.im_allfree_wait));
				tvRewardForever.setBackground (ContextCompat.getDrawable (m_Act, R.drawable.btn_loading));
				break;
		}
	}

	private void showRewardDone (boolean bEnable) {
		llyRewardDone.setVisibility (bEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * getItem maps position 0 to RankFragment, 1 to KindFragment and any other position to
	 * FavorFragment. Each call creates a new instance and replaces the matching field.
	 */
	public class ItemPagerAdapter extends FragmentStatePagerAdapter {
		public ItemPagerAdapter (FragmentManager fm) {
			super (fm);
		}

		@Override
		public CharSequence getPageTitle (int position) {
			return GlobalValues.f_menu[position];
		}

		@Override
		public int getCount () {
			return GlobalValues.f_menu.length;
		}

		@Override
		public Fragment getItem (int position) {
			if (position == 0) {
				rankFrag = RankFragment.newInstance ();
				return rankFrag;
			} else if (position == 1) {
				kindFrag = KindFragment.newInstance ();
				return kindFrag;
			} else {
				favorFrag = FavorFragment.newInstance ();
				return favorFrag;
			}
		}
	}

	@Override
	public void setUserVisibleHint (boolean isVisibleToUser) {
		super.setUserVisibleHint (isVisibleToUser);
		// When the fragment becomes visible while already resumed, onResume runs again so any
		// visible-only work in it would rerun.
		if (isVisibleToUser && isResumed ()) {
			onResume ();
		}
	}

	@Override
	public void onResume () {
		super.onResume ();
		// Returns early while hidden; past this check it currently does nothing further.
		if (!getUserVisibleHint ()) {
			return;
		}
	}

	@Override
	public void onClick (View view) {
		switch (view.getId ()) {
			case R.id.tv_find:
			case R.id.tv_search:
				m_dlDrawerLayout.closeDrawers();
				m_Act.selectFrag ("FRAGMENT_SEARCH");
				break;
			case R.id.iv_menu:
				// Each time the drawer opens, the popup toggle is resynced from the stored
				// preference, which checkRewardStatus or a grant may have changed; this happens
				// only when the row is shown.
				if (show_reward) {
					tvPopup.setSelected (PrefHelper.getPrefValueBoolean ("user_popup"));
				}
				m_dlDrawerLayout.openDrawer (Gravity.START);
				break;
			case R.id.tv_favor:
				m_dlDrawerLayout.closeDrawers();
				// The menu's favourites item jumps to page 2, which the adapter fills with
				// FavorFragment.
				mPager.setCurrentItem (2);
				break;
			case R.id.tv_rate:
				m_Act.onRate ();
				break;
			case R.id.tv_share:
				m_Act.onShare ();
				break;
			case R.id.tv_share_kakao:
				m_Act.onKakaoShare();
				break;
		}
	}
}
