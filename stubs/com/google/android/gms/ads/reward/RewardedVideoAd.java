// Stand-in for the AdMob SDK's RewardedVideoAd (the SDK is not served here): loadAd reports a
// load on the main thread and show reports the video opened and started. The video never
// completes by itself: only a caller of getRewardedVideoAdListener() can report that.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd
{
	private RewardedVideoAdListener listener;
	private boolean loaded = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
	{
		this.listener = listener;
	}

	public RewardedVideoAdListener getRewardedVideoAdListener()
	{
		return listener;
	}

	public void loadAd(String adUnitId, AdRequest request)
	{
		// Always reports a load, never a failure; the SDK fetches the ad over the network.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
	}
}
