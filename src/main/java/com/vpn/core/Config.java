package com.vpn.core;

public class Config {
    // Either in-app purchase or unlock-server mode.
    public static boolean inAppPurchaseEnabled = true;
    public static boolean unlockServerEnabled = false;

    // Either AdMob or Facebook Audience Network ads.
    public static boolean adMobEnabled = true;
    public static boolean facebookAdsEnabled = false;
}
