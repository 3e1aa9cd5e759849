// Stand-in for AdMob's AdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context c) {
        super(c);
    }

    public void setAdUnitId(String id) {}
    public void setAdListener(AdListener l) { listener = l; }

    /**
     * Always succeeds on the next looper turn, whereas the SDK requests an ad and can fail.
     */
    public void loadAd(AdRequest r) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }
}
