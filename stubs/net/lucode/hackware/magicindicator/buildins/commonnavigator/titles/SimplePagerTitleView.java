// Stand-in for MagicIndicator's SimplePagerTitleView (the library is not served here): a centred
// title in the normal colour, or the selected colour while its page is shown.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView
{
	protected int normalColor;
	protected int selectedColor;

	public SimplePagerTitleView(Context context)
	{
		super(context);
		// Unlike MagicIndicator's version, this stub adds no side padding and no single-line
		// ellipsis.
		setGravity(Gravity.CENTER);
	}

	public void setNormalColor(int normalColor)
	{
		this.normalColor = normalColor;
		setTextColor(normalColor);
	}

	public void setSelectedColor(int selectedColor)
	{
		this.selectedColor = selectedColor;
	}

	@Override
	public void onSelected(int index, int totalCount)
	{
		setTextColor(selectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount)
	{
		setTextColor(normalColor);
	}
}
