// Stand-in for MagicIndicator's MagicIndicator (the library is not served here): holds the
// navigator and hands it the pager's selected page.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout
{
	private CommonNavigator navigator;

	public MagicIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setNavigator(CommonNavigator navigator)
	{
		this.navigator = navigator;
		removeAllViews();
		addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		navigator.build();
	}

	public void onPageSelected(int position)
	{
		navigator.onPageSelected(position);
	}
}
