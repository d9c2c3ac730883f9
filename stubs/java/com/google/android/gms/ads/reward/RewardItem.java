// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): reward.RewardItem.
package com.google.android.gms.ads.reward;

/** The reward a watched video grants; no video plays here, so none is ever granted. */
public interface RewardItem {
}
