/*
 * Forwards every broadcast it gets to its listener's single callback, ignoring the intent's
 * contents; registering it and choosing its actions is left to whoever creates it.
 */
package com.vpn.core.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Tells its listener when the store broadcasts that purchases were updated.
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
