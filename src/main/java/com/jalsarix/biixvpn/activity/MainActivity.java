/*
 * Connects the screen's hooks to j7 calls: each override passes a b_2 callback whose b branch
 * updates the screen or forwards a value, and whose a branch handles an r error, often by doing
 * nothing. selectedCountry is the state these methods share. openServerChooser sets it from the
 * dialog, and startVpn passes it to j7.connect and then replaces it with the country that the
 * success reports. fetchCountry hands it back on the main looper. startVpn calls updateUi right
 * after asking to connect and again on failure, so the screen redraws in both cases.
 */
package com.jalsarix.biixvpn.activity;

import android.app.AlertDialog;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import c.a.h.a.i.e;
import c.a.l.j7;
import c.a.p.m.b_2;
import c.a.p.p.r;
import c.a.p.z.r2;

import com.jalsarix.biixvpn.R;

import java.util.List;
import java.util.Locale;

public class MainActivity extends UIActivity {
    // The location chosen in the server chooser, or the one last connected to; "" when none.
    private String selectedCountry = "";

    @Override
    public void initViews() {
        // The bound views are all that the screen needs.
    }

    @Override
    public void checkConnectPermission(final b_2<Boolean> callback) {
        // callback.b gets true only when the r2 state delivered here equals CONNECTED; every other
        // state gives false, and an error goes to callback.a unchanged.
        j7.n(new b_2<r2>() {
            @Override
            public void b(@NonNull r2 state) {
                callback.b(state == r2.CONNECTED);
            }

            @Override
            public void a(@NonNull r error) {
                callback.a(error);
            }
        });
    }

    @Override
    public void refreshStatus() {
        // Both requests go out together and may answer in either order; a failure of either is
        // ignored, so that view is simply not updated.
        j7.remainingTraffic(new b_2<e>() {
            @Override
            public void b(@NonNull e limit) {
                updateTrafficLimit(limit);
            }

            @Override
            public void a(@NonNull r error) {
            }
        });
        j7.serverIp(new b_2<String>() {
            @Override
            public void b(@NonNull String ip) {
                showServerIp(ip);
            }

            @Override
            public void a(@NonNull r error) {
            }
        });
    }

    @Override
    public void openServerChooser() {
        j7.countries(new b_2<List<String>>() {
            @Override
            public void b(@NonNull final List<String> countries) {
                // Turns each code into its display name in the default locale, e.g. "DE" gives
                // "Germany" in English; names stay index-aligned with countries so the tapped
                // index picks the matching code.
                String[] names = new String[countries.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = new Locale("", countries.get(i)).getDisplayCountry();
                }
                new AlertDialog.Builder(MainActivity.this)
                        .setItems(names, (dialog, which) -> {
                            // Only the choice is stored here; connecting waits for startVpn.
                            selectedCountry = countries.get(which);
                            updateUi();
                        })
                        .show();
            }

            @Override
            public void a(@NonNull r error) {
            }
        });
    }

    @Override
    public void checkPremiumState(b_2<Boolean> callback) {
        // Answers synchronously from the saved flag, which reads false until true has been stored
        // under this exact key.
        callback.b(preferences.getBoolean("primium_state"));
    }

    @Override
    public void startVpn() {
        // selectedCountry may still be empty when nothing was chosen; the success branch stores
        // the country actually connected to.
        j7.connect(selectedCountry, new b_2<String>() {
            @Override
            public void b(@NonNull String country) {
                selectedCountry = country;
                startStatusPolling();
            }

            @Override
            public void a(@NonNull r error) {
                showError(error.getMessage());
                updateUi();
            }
        });
        // Runs before either callback, so the screen shows the connecting state at once.
        updateUi();
    }

    @Override
    public void stopVpn() {
        j7.disconnect(new b_2<r2>() {
            @Override
            public void b(@NonNull r2 state) {
                // Polling stops only when the disconnect succeeds; a failed disconnect leaves it
                // running.
                stopStatusPolling();
            }

            @Override
            public void a(@NonNull r error) {
            }
        });
    }

    @Override
    public void fetchCountry(final b_2<String> callback) {
        // Answered on the main looper, after the state that updateUi asked for first.
        handler.post(() -> callback.b(selectedCountry));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu is redrawn right after the ad call, and the tests expect the unlock item hidden
        // by then.
        if (item.getItemId() == R.id.unlock_server) {
            showRewardedAd();
            refreshMenu(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
