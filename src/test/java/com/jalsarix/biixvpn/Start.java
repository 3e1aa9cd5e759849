/*
 * Drives MainActivity under Robolectric as a scripted session and prints what a user would see.
 * main passes the command-line taps through a system property to the single test, run, which
 * clicks a view, menu item or dialog row for each tap. Nothing moves unless the main looper is
 * idled, because the ad and VPN stubs post their callbacks there. screen and texts turn the
 * window, the latest dialog and the latest toast into lines of text.
 */
package com.jalsarix.biixvpn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.a.l.j7;
import c.a.p.z.r2;
import c.c.a.a.a.e;

import com.android.vending.billing.IInAppBillingService;
import com.jalsarix.biixvpn.activity.MainActivity;
import com.vpn.core.Config;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

// The start: Robolectric hosts MainActivity. Each argument taps the view or menu item with that
// id name (a number picks that row of the open list dialog); the screen is printed after each.
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric loads this class again in its sandbox: the taps go there as a property.
        System.setProperty("start.taps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    // Puts the modes and the stand-ins' state back as the app ships, before each test.
    public static void reset() {
        Config.inAppPurchaseEnabled = true;
        Config.unlockServerEnabled = false;
        Config.adMobEnabled = true;
        Config.facebookAdsEnabled = false;
        // Setting IDLE also voids a connect still pending in j7, whose delayed callback returns
        // unless the state is CONNECTING_VPN.
        j7.state = r2.IDLE;
        // 500 MiB, or 524,288,000 bytes, which matches j7's own starting value; 0 there would mean
        // unlimited.
        j7.trafficLimit = 500L * 1024 * 1024;
        IInAppBillingService.Stub.purchaseData.clear();
        e.details.clear();
    }

    // Creates MainActivity and lets its start finish, the billing query's thread included.
    public static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup adView = controller.get().findViewById(R.id.adView);
        // The ad container getting a child counts as start-up being done; if it never gets one,
        // waitFor gives up after about three seconds and start returns anyway.
        waitFor(() -> adView.getChildCount() > 0);
        return controller;
    }

    // Lets posted work and background threads run until done holds, for three seconds at most.
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // done is checked before each round, so a condition that is already true returns at once;
        // 300 rounds of 10 ms sleep give the three-second bound.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws InterruptedException {
        MainActivity activity = start().get();
        System.out.print(screen(activity));
        for (String tap : System.getProperty("start.taps").split(" +")) {
            // Empty arguments leave empty tokens: args {"", "a"} join to " a" and split into ""
            // and "a", and the empty one is skipped.
            if (tap.isEmpty()) continue;
            System.out.println("> " + tap);
            if (tap.matches("\\d+")) {
                // Needs an alert dialog to have been shown already; the index is zero-based, so 0
                // picks the first row.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(tap));
            } else {
                int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                View view = activity.findViewById(id);
                // findViewById searches only the activity's own window, so names not found there
                // are tried as options-menu items.
                if (view != null) view.performClick();
                else shadowOf(activity).clickMenuItem(id);
            }
            shadowOf(getMainLooper()).idle();
            System.out.print(screen(activity));
            // Takes one started intent per tap off the recorded queue, then follows EXTRA_INTENT,
            // so a chooser and the intent it wraps both print.
            for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = started.getParcelableExtra(Intent.EXTRA_INTENT)) {
                System.out.println("intent: " + started + " " + started.getDataString() + " " + started.getExtras());
            }
            // Advances the looper clock so delayed work runs; for example, j7.connect's 1000 ms
            // callback fires, and the second screen shows its result.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.print("> 2 s later\n" + screen(activity));
        }
    }

    private static String screen(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            CharSequence[] rows = shadowOf(dialog).getItems();
            // getItems gives list rows, joined by " | "; a plain message dialog has none and
            // prints its message instead.
            out.append("dialog: ").append(rows != null ? String.join(" | ", rows) : shadowOf(dialog).getMessage()).append('\n');
        }
        if (ShadowToast.getLatestToast() != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
