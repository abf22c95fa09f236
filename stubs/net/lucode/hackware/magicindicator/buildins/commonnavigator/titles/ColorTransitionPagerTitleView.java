// Stand-in for MagicIndicator's ColorTransitionPagerTitleView (the library is not served here):
// switches colours like SimplePagerTitleView, without the transition while swiping.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView
{
	public ColorTransitionPagerTitleView(Context context)
	{
		super(context);
	}
}
