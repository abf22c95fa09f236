// Stand-in for the AdMob SDK's banner AdView (the SDK is not served here): a grey box marked "AD"
// of the ad's size, shown once loadAd is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void setAdSize(AdSize size)
	{
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
		// Only shows text; the SDK requests an ad.
		setText("AD");
	}
}
