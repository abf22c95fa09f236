// Stand-in for MagicIndicator's CommonNavigator (the library is not served here): a row of the
// adapter's titles over its indicator; the selected title and the indicator follow the page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout
{
	private final LinearLayout titleContainer;
	private CommonNavigatorAdapter adapter;
	private IPagerIndicator indicator;
	private boolean adjustMode = false;

	public CommonNavigator(Context context)
	{
		super(context);
		titleContainer = new LinearLayout(context);
	}

	public void setAdjustMode(boolean adjustMode)
	{
		this.adjustMode = adjustMode;
	}

	public void setAdapter(CommonNavigatorAdapter adapter)
	{
		this.adapter = adapter;
	}

	public LinearLayout getTitleContainer()
	{
		return titleContainer;
	}

	// makes the titles and the indicator from the adapter
	public void build()
	{
		removeAllViews();
		titleContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View title = (View) adapter.getTitleView(getContext(), i);
			titleContainer.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		indicator = adapter.getIndicator(getContext());
		// Titles are laid out in a plain LinearLayout with no scrolling, unlike the library's
		// navigator, which places them in a HorizontalScrollView.
		addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void onPageSelected(int position)
	{
		int count = titleContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
			if (i == position) {
				title.onSelected(i, count);
			} else {
				title.onDeselected(i, count);
			}
		}
		indicator.onPageSelected(position, count);
	}
}
