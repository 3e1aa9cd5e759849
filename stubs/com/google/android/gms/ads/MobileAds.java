// Stand-in for AdMob's MobileAds: the real SDK is not used here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context c, String appId) {}

    public static RewardedVideoAd getRewardedVideoAdInstance(Context c) {
        return new RewardedVideoAd();
    }
}
