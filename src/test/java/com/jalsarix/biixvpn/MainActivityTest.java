package com.jalsarix.biixvpn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.l.j7;

import com.jalsarix.biixvpn.activity.MainActivity;
import com.jalsarix.biixvpn.activity.PrivacyPolicyActivity;
import com.vpn.core.Config;
import com.vpn.core.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Start.reset();
    }

    /**
     * Reads a TextView's current text by id; the cast fails if the id names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        // Gives the resource id the ImageView's drawable was created from, for comparing with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks, then runs every task the main looper has due within the given seconds; 0 runs only
     * what is due now.
     */
    private static void tap(Activity activity, int id, int seconds) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String startedData(Activity activity) {
        // Takes and removes the next started intent, so each call sees the intent from the latest
        // click.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsDisconnectedScreen() throws Exception {
        MainActivity activity = Start.start().get();
        assertEquals("Biix VPN", activity.getSupportActionBar().getTitle());
        assertEquals("Disconnected", text(activity, R.id.connection_state));
        assertEquals("Select country", text(activity, R.id.selected_server));
        assertEquals("Server IP: not connected", text(activity, R.id.server_ip));
    }

    @Test
    public void connectShowsServerAndPollsTraffic() throws Exception {
        MainActivity activity = Start.start().get();
        // With 0 seconds only the click runs, catching the screen between the connect request and
        // its answer.
        tap(activity, R.id.connect_btn, 0);
        assertEquals("Connecting", text(activity, R.id.connection_state));
        assertTrue(activity.connectionProgressBar.isShown());
        // One more second lets the connection answer arrive and the screen switch to connected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Disconnect", text(activity, R.id.connect_btn));
        assertEquals(R.drawable.on_btn, image(activity, R.id.img_connect));
        assertEquals("127.0.0.1", text(activity, R.id.server_ip));
        assertEquals(R.drawable.us, image(activity, R.id.country_flag));
        assertEquals("United States", text(activity, R.id.selected_server));
        // The line shows megabytes used out of the limit: 0 received bytes of 500 Mb here.
        assertEquals("0Mb of 500Mb used", text(activity, R.id.traffic_limit));
        // 3 × 1024 × 1024 bytes is exactly 3 Mb by megabyteCount's integer division; the next poll
        // within 10 seconds shows it.
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3Mb of 500Mb used", text(activity, R.id.traffic_limit));
    }

    @Test
    public void unlimitedTrafficIsShown() throws Exception {
        // A limit of 0 is shown as unlimited rather than as 0Mb of 0Mb.
        j7.trafficLimit = 0;
        MainActivity activity = Start.start().get();
        tap(activity, R.id.connect_btn, 2);
        assertEquals("Unlimited traffic available", text(activity, R.id.traffic_limit));
    }

    @Test
    public void pollingFollowsPauseResumeAndDisconnect() throws Exception {
        ActivityController<MainActivity> controller = Start.start();
        MainActivity activity = controller.get();
        tap(activity, R.id.connect_btn, 2);
        // While paused, polling stops, so 20 seconds pass with the line still at 0Mb.
        controller.pause();
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("0Mb of 500Mb used", text(activity, R.id.traffic_limit));
        controller.resume();
        // Resuming polls at once; idling without moving time is enough to show 3Mb.
        shadowOf(getMainLooper()).idle();
        assertEquals("3Mb of 500Mb used", text(activity, R.id.traffic_limit));
        // This tap disconnects; after it, new traffic no longer reaches the line, which stays at
        // 3Mb.
        tap(activity, R.id.connect_btn, 0);
        assertEquals("Disconnected", text(activity, R.id.connection_state));
        assertEquals(R.drawable.off_btn, image(activity, R.id.img_connect));
        assertEquals("Server IP: not connected", text(activity, R.id.server_ip));
        ShadowTrafficStats.setTotalRxBytes(9 * 1024 * 1024);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("3Mb of 500Mb used", text(activity, R.id.traffic_limit));
    }

    @Test
    public void chosenServerIsShownAndUsed() throws Exception {
        MainActivity activity = Start.start().get();
        tap(activity, R.id.server_selector_btn, 0);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Items follow the country list's order: index 2 is Japan and index 1 is Germany.
        assertEquals("Japan", dialog.getItems()[2].toString());
        dialog.clickOnItem(1);
        // Idle lets the work started by the item click finish before the label is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Germany", text(activity, R.id.selected_server));
        tap(activity, R.id.connect_btn, 2);
        assertEquals("Connected", text(activity, R.id.connection_state));
        // The connection uses the chosen country, shown by its flag.
        assertEquals(R.drawable.de, image(activity, R.id.country_flag));
    }

    @Test
    public void menuShowsTheItemOfTheMode() throws Exception {
        MainActivity activity = Start.start().get();
        assertTrue(activity.toolbar.getMenu().findItem(R.id.premium).isVisible());
        assertFalse(activity.toolbar.getMenu().findItem(R.id.unlock_server).isVisible());
        // Switching to unlock-server mode swaps which item is visible on the next start.
        Config.inAppPurchaseEnabled = false;
        Config.unlockServerEnabled = true;
        activity = Start.start().get();
        assertFalse(activity.toolbar.getMenu().findItem(R.id.premium).isVisible());
        assertTrue(activity.toolbar.getMenu().findItem(R.id.unlock_server).isVisible());
        // With both premium and unlock saved as true, the next start has an empty menu.
        new Preference(activity).setBoolean("primium_state", true);
        new Preference(activity).setBoolean("unlock_server_state", true);
        assertEquals(0, Start.start().get().toolbar.getMenu().size());
    }

    @Test
    public void sideItemsDoTheirJobs() throws Exception {
        MainActivity activity = Start.start().get();
        // Personal information and change password only show toasts; the later items start intents
        // checked one by one.
        tap(activity, R.id.personal_info, 0);
        assertEquals("Personal information", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.change_password, 0);
        assertEquals("change password", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.rate_us, 0);
        // The market scheme is tried first; storeFallsBackToItsWebAddress covers the case where
        // only a browser answers.
        assertEquals("market://details?id=com.jalsarix.biixvpn", startedData(activity));
        tap(activity, R.id.more_app, 0);
        assertEquals("market://search?q=pub:ExamplePublisher", startedData(activity));
        tap(activity, R.id.share_app_link, 0);
        // The share intent is wrapped in a chooser, so the real one is read from EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("DownLoad Biix VPN App\nYOUR_APPLICATION_LINK", share.getStringExtra(Intent.EXTRA_TEXT));
        tap(activity, R.id.privacy_policy, 0);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        // Starts the policy screen with the intent the tap produced and reads the single view it
        // set as content.
        ViewGroup content = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get().findViewById(android.R.id.content);
        assertEquals(activity.getText(R.string.privacy_policy_text), ((TextView) content.getChildAt(0)).getText());
    }

    @Test
    public void storeFallsBackToItsWebAddress() throws Exception {
        MainActivity activity = Start.start().get();
        // From here an intent starts only when something resolves it, so the market intent fails
        // and only the browser registered below can answer.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        String web = "http://play.google.com/store/apps/details?id=com.jalsarix.biixvpn";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        tap(activity, R.id.rate_us, 0);
        assertEquals(web, startedData(activity));
    }

    @Test
    public void adsGoThroughTheChosenNetwork() throws Exception {
        // Repeats the checks for each network, setting the two flags together so exactly one is
        // on.
        for (boolean adMob : new boolean[]{true, false}) {
            Config.adMobEnabled = adMob;
            Config.facebookAdsEnabled = !adMob;
            MainActivity activity = Start.start().get();
            Object banner = activity.<ViewGroup>findViewById(R.id.adView).getChildAt(0);
            // The banner's class shows which SDK built it.
            assertEquals(adMob ? com.google.android.gms.ads.AdView.class : com.facebook.ads.AdView.class, banner.getClass());
            // Opening the chooser is expected to load an interstitial, which shows itself once
            // loaded and logs the line checked below.
            tap(activity, R.id.server_selector_btn, 0);
            String helper = adMob ? "AdMobHelper" : "FacebookAdHelper";
            assertTrue(ShadowLog.getLogsForTag(helper).stream().anyMatch(log -> log.msg.equals("Interstitial ad shown")));
        }
    }

    @Test
    public void rewardedAdUnlocksServer() throws Exception {
        Config.inAppPurchaseEnabled = false;
        Config.unlockServerEnabled = true;
        for (boolean adMob : new boolean[]{true, false}) {
            Config.adMobEnabled = adMob;
            Config.facebookAdsEnabled = !adMob;
            MainActivity activity = Start.start().get();
            // Preferences persist between the two loop passes, so the unlock flag is cleared
            // first.
            new Preference(activity).setBoolean("unlock_server_state", false);
            // The click goes through onOptionsItemSelected; the rewarded ad is expected to store
            // the unlock flag at once and hide the item.
            shadowOf(activity).clickMenuItem(R.id.unlock_server);
            assertTrue(new Preference(activity).getBoolean("unlock_server_state"));
            assertFalse(activity.toolbar.getMenu().findItem(R.id.unlock_server).isVisible());
        }
    }
}
