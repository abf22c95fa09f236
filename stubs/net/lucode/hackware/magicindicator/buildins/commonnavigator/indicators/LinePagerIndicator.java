// Stand-in for MagicIndicator's LinePagerIndicator (the library is not served here): a line
// along the bottom of the selected title, as wide as the title (MODE_MATCH_EDGE).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator
{
	public static final int MODE_MATCH_EDGE = 0;

	private final Paint paint = new Paint();
	private float lineHeight;
	private int position = 0;
	private int count = 0;

	public LinePagerIndicator(Context context)
	{
		super(context);
	}

	public void setLineHeight(float lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	public void setMode(int mode)
	{
	}

	public void setColors(Integer... colors)
	{
		paint.setColor(colors[0]);
	}

	@Override
	public void onPageSelected(int position, int count)
	{
		this.position = position;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (count == 0) {
			return;
		}
		// Split evenly by count, not measured from each title as in the library.
		float width = (float) getWidth() / count;
		canvas.drawRect(width * position, getHeight() - lineHeight, width * (position + 1), getHeight(), paint);
	}
}
