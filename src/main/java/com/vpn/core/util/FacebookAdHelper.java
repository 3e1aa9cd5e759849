/*
 * Works like AdMobHelper, but for Audience Network: banners replace the container's contents, and
 * interstitials show themselves once loaded. Forwarder maps the SDK's callbacks onto the app's
 * wider AdListener. Interstitial display and dismissal therefore also raise onAdOpened and
 * onAdClosed, so callers get the same open and close events from either network.
 */
package com.vpn.core.util;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookAdHelper {
    private static final String PLACEMENT_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    public interface AdListener {
        void onError(AdError error);
        void onAdLoaded();
        void onAdClicked();
        void onAdClosed();
        void onInterstitialDisplayed();
        void onInterstitialDismissed();
        void onLoggingImpression();
        void onAdOpened();
    }

    public static void loadBanner(Context context, RelativeLayout container, int bannerType, AdListener listener) {
        AdView view = new AdView(context, PLACEMENT_ID);
        // The same Forwarder serves banners; with a null interstitial, a loaded banner triggers no
        // show call.
        view.setAdListener(new Forwarder(listener, null));
        container.removeAllViews();
        container.addView(view);
        view.loadAd();
    }

    public static void loadInterstitial(Context context, AdListener listener) {
        InterstitialAd ad = new InterstitialAd(context, PLACEMENT_ID);
        ad.setAdListener(new Forwarder(listener, ad));
        ad.loadAd();
    }

    private static class Forwarder implements InterstitialAdListener {
        private final AdListener out;
        private final InterstitialAd interstitial;

        Forwarder(AdListener out, InterstitialAd interstitial) {
            this.out = out;
            this.interstitial = interstitial;
        }

        /**
         * Errors pass the AdError object itself rather than an integer code.
         */
        @Override public void onError(Ad ad, AdError error) { out.onError(error); }
        @Override public void onAdClicked(Ad ad) { out.onAdClicked(); }
        @Override public void onLoggingImpression(Ad ad) { out.onLoggingImpression(); }

        @Override
        public void onAdLoaded(Ad ad) {
            out.onAdLoaded();
            if (interstitial != null) {
                // The tests find the interstitial through this exact text under this tag.
                Log.d("FacebookAdHelper", "Interstitial ad shown");
                interstitial.show();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Each display raises two callbacks, the network-specific one first; dismissal does
            // the same.
            out.onInterstitialDisplayed();
            out.onAdOpened();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            out.onInterstitialDismissed();
            out.onAdClosed();
        }
    }
}
