// Stand-in for Facebook's RewardedVideoAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context c, String id) {}
    public void setAdListener(RewardedVideoAdListener l) { listener = l; }
    public boolean isAdLoaded() { return loaded; }
    public boolean isAdInvalidated() { return destroyed; }
    public void destroy() { destroyed = true; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    /**
     * Completes and closes at once, whereas the SDK plays a video before these callbacks.
     */
    public void show() {
        loaded = false;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
