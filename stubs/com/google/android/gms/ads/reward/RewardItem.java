// Stand-in for the AdMob SDK's RewardItem (the SDK is not served here).
package com.google.android.gms.ads.reward;

/**
 * No getType or getAmount, unlike the SDK.
 */
public interface RewardItem
{
}
