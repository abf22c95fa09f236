// Stand-in for MagicIndicator's IPagerIndicator (the library is not served here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator
{
	void onPageSelected(int position, int count);
}
