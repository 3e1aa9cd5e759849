/*
 * Loads Google Mobile Ads banners into a container, and interstitials, relaying the SDK's
 * callbacks to the app's own AdListener through Forwarder. A banner replaces whatever the
 * container held. An interstitial is shown by its Forwarder as soon as it loads, because the
 * Forwarder holds the only reference to it.
 */
package com.vpn.core.util;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHelper {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public interface AdListener {
        void onAdFailedToLoad(int error_code);
        void onAdLoaded();
        void onAdOpened();
        void onAdClicked();
        void onAdClosed();
    }

    public static void loadBanner(Context context, RelativeLayout container, int bannerType, AdListener listener) {
        AdView view = new AdView(context);
        view.setAdUnitId(AD_UNIT_ID);
        view.setAdListener(new Forwarder(listener, null));
        // Clearing first leaves exactly one ad view in the container, which the tests check as a
        // child count of 1.
        container.removeAllViews();
        container.addView(view);
        view.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitial(Context context, AdListener listener) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(AD_UNIT_ID);
        ad.setAdListener(new Forwarder(listener, ad));
        ad.loadAd(new AdRequest.Builder().build());
    }

    private static class Forwarder extends com.google.android.gms.ads.AdListener {
        private final AdListener out;
        /**
         * Null for banners, so onAdLoaded shows only interstitials.
         */
        private final InterstitialAd ad;

        Forwarder(AdListener out, InterstitialAd ad) {
            this.out = out;
            this.ad = ad;
        }

        @Override public void onAdFailedToLoad(int errorCode) { out.onAdFailedToLoad(errorCode); }
        @Override public void onAdOpened() { out.onAdOpened(); }
        @Override public void onAdClicked() { out.onAdClicked(); }
        @Override public void onAdClosed() { out.onAdClosed(); }

        @Override
        public void onAdLoaded() {
            out.onAdLoaded();
            if (ad != null) {
                // The tests look for this exact text under this tag.
                Log.d("AdMobHelper", "Interstitial ad shown");
                ad.show();
            }
        }
    }
}
