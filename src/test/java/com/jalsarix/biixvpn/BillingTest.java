/*
 * Drives MainActivity's billing setup under Robolectric. The purchases the billing service returns
 * come from IInAppBillingService.Stub.purchaseData, and prices come from entries put in e.details
 * by product id. Each test resets through Start.reset, stores the monthly product id in Preference
 * and adds any subscription records. It then starts the activity and checks the premium flags,
 * saved preferences, banner and alerts. Records must be added before Start.start, since the
 * inventory is queried while the activity starts; only the broadcast test adds one afterwards,
 * then waits for the second query.
 */
package com.jalsarix.biixvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import c.c.a.a.a.e;
import c.c.a.a.a.l_2;

import com.android.vending.billing.IInAppBillingService;
import com.jalsarix.biixvpn.activity.MainActivity;
import com.vpn.core.Preference;
import com.vpn.core.billing.IabBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private Preference preferences;

    @Before
    public void setUp() {
        Start.reset();
        preferences = new Preference(RuntimeEnvironment.getApplication());
        // Stores the id that addSubscription's records carry as their productId.
        preferences.setString("monthly_sub", "monthly");
    }

    private static void addSubscription(boolean autoRenewing) {
        // Builds the JSON that Purchase parses; the purchaseTime 1234 is read back as the saved
        // purchase time in subscriptionMakesPremium.
        IInAppBillingService.Stub.purchaseData.add("{\"productId\":\"monthly\",\"purchaseTime\":1234,\"autoRenewing\":" + autoRenewing + "}");
    }

    private static String alert() {
        // Reads the newest dialog's message, so each check sees only the alert shown last.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void unpaidStartsWithoutPremiumAndWithAds() throws Exception {
        preferences.setString("six_months_sub", "six");
        preferences.setString("yearly_sub", "yearly");
        // Keyed by the ids stored above; the six-month price, $5, is expected back under
        // six_months_sub_cost.
        e.details.put("monthly", new l_2("$1"));
        e.details.put("six", new l_2("$5"));
        e.details.put("yearly", new l_2("$9"));
        MainActivity activity = Start.start().get();
        assertFalse(activity.hasPremium);
        assertFalse(preferences.getBoolean("primium_state"));
        // Without premium a banner is loaded, so the ad container holds one view.
        assertEquals(1, activity.<ViewGroup>findViewById(R.id.adView).getChildCount());
        assertEquals("$5", preferences.getString("six_months_sub_cost", null));
    }

    @Test
    public void subscriptionMakesPremium() throws Exception {
        addSubscription(true);
        ActivityController<MainActivity> controller = Start.start();
        MainActivity activity = controller.get();
        assertTrue(activity.hasPremium);
        assertTrue(preferences.getBoolean("primium_state"));
        assertEquals("monthly", preferences.getString("inappskuunit", null));
        assertEquals(1234, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getLong("purchasetime", 0));
        // The premium item is checked only after a pause and resume.
        controller.pause().resume();
        assertFalse(activity.toolbar.getMenu().findItem(R.id.premium).isVisible());
    }

    @Test
    public void subscriptionThatDoesNotRenewIsNotSaved() throws Exception {
        // A record with autoRenewing false still gives premium, but nothing is marked purchased
        // and no product id is saved.
        addSubscription(false);
        MainActivity activity = Start.start().get();
        assertTrue(activity.hasPremium);
        assertFalse(activity.hasPurchased);
        assertEquals(null, preferences.getString("inappskuunit", null));
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesAgain() throws Exception {
        MainActivity activity = Start.start().get();
        addSubscription(true);
        // The broadcast reaches IabBroadcastReceiver, whose listener queries again; that result
        // arrives from a worker thread, so the test waits for it.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Start.waitFor(() -> activity.hasPremium);
        assertTrue(activity.hasPremium);
    }

    @Test
    public void failuresShowAnAlert() throws Exception {
        // "{}" has no productId, so Purchase throws and the query fails, which the activity shows
        // as an alert.
        IInAppBillingService.Stub.purchaseData.add("{}");
        MainActivity activity = Start.start().get();
        assertTrue(alert().startsWith("Error: Failed to query inventory"));
        assertEquals(1, activity.<ViewGroup>findViewById(R.id.adView).getChildCount());
        IInAppBillingService.Stub.purchaseData.clear();
        // The second call comes while the first query runs, so queryInventoryAsync throws and the
        // alert says so.
        activity.receivedBroadcast();
        activity.receivedBroadcast();
        assertEquals("Error: Error querying inventory. Another async operation in progress.", alert());
        // Makes bindService fail for the billing intent, so the next activity's setup reports the
        // service unavailable.
        shadowOf(activity.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(alert().startsWith("Error: Problem setting up in-app billing"));
    }

    @Test
    public void activityResultGoesToTheHelperAndDestroyDisposesIt() throws Exception {
        ActivityController<MainActivity> controller = Start.start();
        // Any request code reaches the helper, which only logs it.
        controller.get().onActivityResult(7, 0, null);
        assertTrue(ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(log -> log.msg.startsWith("handleActivityResult(7, 0)")));
        controller.pause().stop().destroy();
        ShadowApplication application = shadowOf(controller.get().getApplication());
        // After destroy, the purchases receiver is unregistered and the billing connection unbound
        // exactly once.
        assertTrue(application.getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof IabBroadcastReceiver));
        assertEquals(1, application.getUnboundServiceConnections().size());
    }
}
