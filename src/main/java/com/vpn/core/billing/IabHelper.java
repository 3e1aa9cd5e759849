/*
 * Binds to the store's billing service, checks that subscriptions are supported, and reads owned
 * subscriptions on a worker thread into an Inventory. Calls must come in order. startSetup goes
 * first, and its listener hears the outcome once the service connects, or at once if binding
 * fails. queryInventoryAsync needs the bound service, so it follows a successful setup, and
 * disposeWhenFinished comes last. asyncInProgress, disposeAfterAsync and disposed change on the
 * main thread, so a query's result is posted back there before the flags are touched.
 */
package com.vpn.core.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;

// Client of the store's in-app billing service (API version 3), for subscriptions.
public class IabHelper {
    /**
     * Response codes read by IabResult, where 0 is the only success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    /**
     * Query results and the flag changes that go with them are posted through this handler so they
     * run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private boolean debugLog, asyncInProgress, disposeAfterAsync, disposed;

    // Purchases are not checked against a signature, so the key is not kept.
    public IabHelper(Context context, String base64PublicKey) {
        // The application context outlives any activity, so the bind and the later unbind don't
        // depend on one screen's lifetime.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A helper disposed before the connection arrives ignores it and never calls the
                // listener.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                // The service's answer becomes the setup result, e.g. 0 gives success and any
                // other code a failure.
                int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS);
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Subscriptions not available."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so the dropped connection's service is not kept.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // bindService returns false when nothing answers the intent; the listener then hears
        // failure at once on the calling thread, and dispose later has nothing to unbind.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // One query at a time: a second call before the first result is posted throws, which the
        // tests see as an alert.
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't query inventory: another async operation is in progress.");
        }
        asyncInProgress = true;
        // The field is read once on the calling thread, so the worker keeps that instance even if
        // a disconnect clears the field meanwhile.
        final IInAppBillingService billingService = service;
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                Bundle owned = billingService.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS, null);
                int response = owned.getInt("RESPONSE_CODE");
                List<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                // A non-OK response or a missing list leaves the inventory empty but keeps the
                // response code; one malformed entry throws and ends the whole loop.
                if (response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
                    for (String data : purchaseData) inventory.addPurchase(new Purchase(data));
                }
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refreshed." : "Error refreshing inventory.");
            } catch (JSONException e) {
                // A JSON failure replaces the result with IABHELPER_BAD_RESPONSE, e.g. the entry
                // "{}" lacks productId.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e.getMessage());
            }
            final IabResult finished = result;
            mainHandler.post(() -> {
                // Cleared before the listener runs, so the listener may start another query.
                asyncInProgress = false;
                logDebug("Query inventory finished: " + finished);
                // A disposed helper drops the result, but a deferred disposal still completes.
                if (!disposed) listener.onQueryInventoryFinished(finished, inventory);
                if (disposeAfterAsync) dispose();
            });
        }).start();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for any request: this helper starts no purchase flow, so it only logs the
        // codes.
        logDebug("handleActivityResult(" + requestCode + ", " + resultCode + "): no purchase is pending.");
        return false;
    }

    public void disposeWhenFinished() {
        // While a query runs, disposal waits until its result is posted; otherwise it happens now.
        if (asyncInProgress) disposeAfterAsync = true;
        else dispose();
    }

    private void dispose() {
        disposed = true;
        // serviceConnection is null after a failed bind or an earlier dispose, so the service is
        // never unbound twice.
        if (serviceConnection != null) context.unbindService(serviceConnection);
        serviceConnection = null;
        service = null;
    }

    private void logDebug(String message) {
        if (debugLog) Log.d(TAG, message);
    }
}
