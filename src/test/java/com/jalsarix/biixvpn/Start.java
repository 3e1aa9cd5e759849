package com.jalsarix.biixvpn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsarix.biixvpn.activity.MainActivity;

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

    // Creates MainActivity and lets its start finish, the billing query's thread included.
    public static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup adView = controller.get().findViewById(R.id.adView);
        for (int i = 0; i < 300 && adView.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void run() throws InterruptedException {
        MainActivity activity = start().get();
        System.out.print(screen(activity));
        for (String tap : System.getProperty("start.taps", "").split(" ")) {
            if (tap.isEmpty()) continue;
            System.out.println("> " + tap);
            if (tap.matches("\\d+")) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(tap));
            } else {
                int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                View view = activity.findViewById(id);
                if (view != null) view.performClick();
                else shadowOf(activity).clickMenuItem(id);
            }
            shadowOf(getMainLooper()).idle();
            String before = screen(activity);
            System.out.print(before);
            for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = started.getParcelableExtra(Intent.EXTRA_INTENT)) {
                System.out.println("intent: " + started + " " + started.getDataString() + " " + started.getExtras());
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            String after = screen(activity);
            if (!after.equals(before)) System.out.print("> 2 s later\n" + after);
        }
    }

    private static String screen(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            CharSequence[] rows = shadowOf(dialog).getItems();
            out.append("dialog: ").append(rows != null ? String.join(" | ", rows) : shadowOf(dialog).getMessage()).append('\n');
        }
        if (ShadowToast.getLatestToast() != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
