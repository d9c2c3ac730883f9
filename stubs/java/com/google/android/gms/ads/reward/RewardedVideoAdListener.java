// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): reward.RewardedVideoAdListener.
package com.google.android.gms.ads.reward;

/** Callbacks of the rewarded video ad; the stand-in only ever calls onRewardedVideoAdFailedToLoad. */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();
}
