// Stand-in for Facebook's AdView.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context c, String id) {
        super(c);
    }

    public void setAdListener(AdListener l) { listener = l; }

    /**
     * Always succeeds on the next looper turn, whereas the SDK fetches an ad and can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }
}
