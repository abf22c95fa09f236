// Stand-in for the AdMob SDK's InterstitialAd (the SDK is not served here): loads at once and
// shows nothing; a shown ad must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private boolean loaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
		// Loaded at once; the SDK loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		loaded = false;
	}
}
