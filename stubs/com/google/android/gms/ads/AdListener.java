// Stand-in for AdMob's AdListener.
package com.google.android.gms.ads;

/**
 * Lacks AdMob's onAdLeftApplication and onAdImpression.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
}
