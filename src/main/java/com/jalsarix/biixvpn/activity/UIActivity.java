/*
 * Serves as the shared main screen of a VPN client. Subclasses supply the VPN actions through the
 * abstract hooks, while this class binds the views, drives the connect button and status display,
 * and handles billing, ads and the options menu. When in-app purchase is enabled, onCreate starts
 * billing setup; the inventory query that follows records the subscription state in Preference and
 * only then loads ads. With unlock-server mode instead, ads and a rewarded video load at once.
 * Between onResume and onPause a main-looper Handler repeats updateUi every ten seconds, and the
 * primium_state and unlock_server_state flags decide which menu items show.
 */
package com.jalsarix.biixvpn.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import c.a.l.j7;
import c.a.p.m.b_2;
import c.a.p.p.r;
import c.a.p.z.r2;
import c.c.a.a.a.l_2;
import c.c.a.a.a.m_2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalsarix.biixvpn.R;
import com.tuyenmonkey.mkloader.MKLoader;
import com.vpn.core.Config;
import com.vpn.core.Preference;
import com.vpn.core.billing.IabBroadcastReceiver;
import com.vpn.core.billing.IabHelper;
import com.vpn.core.billing.IabResult;
import com.vpn.core.billing.Inventory;
import com.vpn.core.billing.Purchase;
import com.vpn.core.util.AdMobHelper;
import com.vpn.core.util.Converter;
import com.vpn.core.util.FacebookAdHelper;

import java.util.Iterator;
import java.util.Locale;

/**
 * Subclasses implement the eight abstract hooks. The activity itself is also the click listener
 * for the six rows wired in onCreate and the listener for purchase broadcasts.
 */
public abstract class UIActivity extends AppCompatActivity implements View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener {
    /**
     * The tag comes from MainActivity, not from the runtime subclass, so every log line written by
     * this class carries that one name.
     */
    public static final String logTag = MainActivity.class.getSimpleName();

    /**
     * These are static, so the menu items are shared by every instance of the activity. They stay
     * null until onCreateOptionsMenu inflates the menu, which is why refreshMenuItems null-checks
     * them before use.
     */
    public static MenuItem premiumMenuItem;
    public static MenuItem unlockServerMenuItem ;
    /**
     * Set by inventoryListener; setupAds turns it into the persisted primium_state flag.
     */
    public boolean hasPremium = false;
    /**
     * Read from Preference in onCreate, with the current field value (initially null) as the
     * default. inventoryListener looks purchases up by these IDs.
     */
    public String monthlySku, sixMonthsSku, yearlySku;
    /**
     * Empty when the last inventory query found no auto-renewing subscription; otherwise it holds
     * one of the three SKU fields.
     */
    public String purchasedSku = "";
    public boolean hasPurchased = false;
    public String inAppPurchaseKey;
    @BindView(R.id.connect_btn)
    public TextView connectBtnTextView;
    @BindView(R.id.connection_progress) public ProgressBar connectionProgressBar;
    @BindView(R.id.connection_state) public TextView connectionStateTextView;
    @BindView(R.id.selected_server) public TextView selectedServerTextView;
    @BindView(R.id.optimal_server_btn)
    public LinearLayout currentServerBtn;
    @BindView(R.id.country_flag) public ImageView country_flag;
    public MKLoader loader;
    public IabHelper billingHelper;
    public IabBroadcastReceiver billingReceiver;
    public Toolbar toolbar;
    /**
     * IabHelper calls this after queryInventoryAsync, both from the setup listener and from
     * receivedBroadcast. Both the failure path and the success path end in runSetupAds, so ads
     * load only after the inventory check has finished.
     */
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // onDestroy nulls billingHelper, so a result that arrives after the activity is
            // destroyed is dropped here.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                // Handle failure here.
                showError("Failed to query inventory: " + result);
                runSetupAds(UIActivity.this);
                return;
            }

            // Get subscriptions
            Purchase monthlyPurchase = inventory.getPurchase(monthlySku);
            Purchase sixMonthsPurchase = inventory.getPurchase(sixMonthsSku);
            Purchase yearlyPurchase = inventory.getPurchase(yearlySku);



            // Monthly is checked first, then six months, then yearly, and only auto-renewing
            // purchases count. For example, a non-renewing monthly purchase plus a renewing yearly
            // one gives purchasedSku = yearlySku with hasPurchased true.
            if (monthlyPurchase != null && monthlyPurchase.isAutoRenewing()) {
                purchasedSku = monthlySku;
                hasPurchased = true;
            } else if (sixMonthsPurchase != null && sixMonthsPurchase.isAutoRenewing()) {
                purchasedSku = sixMonthsSku;
                hasPurchased = true;
            } else if (yearlyPurchase != null && yearlyPurchase.isAutoRenewing()) {
                purchasedSku = yearlySku;
                hasPurchased = true;
            } else {
                purchasedSku = "";
                hasPurchased = false;
            }

            // let's examine if any purchase was already made
            if ((monthlyPurchase != null && consumePurchase(monthlyPurchase)) ||
                    (sixMonthsPurchase != null && consumePurchase(sixMonthsPurchase)) ||
                    (yearlyPurchase != null && consumePurchase(yearlyPurchase))) {
                // consumePurchase returns true for whatever purchase it gets, so hasPremium
                // becomes true whenever at least one of the three SKUs is in the inventory,
                // renewing or not. The || chain stops at the first match.
                hasPremium = true;
            } else hasPremium = false;

            if( purchasedSku != "") {
                preferences.setString("inappskuunit", purchasedSku);
                preferences.setLong("purchasetime", inventory.getPurchase(purchasedSku).getPurchaseTime());
            }

            // complete Ads loading
            runSetupAds(UIActivity.this);

        }
    };


    @BindView(R.id.traffic_limit) public TextView trafficLimitTextView;
    @BindView(R.id.img_connect) public ImageView img_connect;
    @BindView(R.id.server_ip) public TextView server_ip;
    /**
     * Bound to the main looper, so statusPollRunnable, and anything posted through getHandler,
     * runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run redraws the state, asks the subclass to refresh, and then re-posts itself 10 000 ms
     * later. This forms a loop that runs until stopStatusPolling removes the pending post.
     */
    public final Runnable statusPollRunnable = new Runnable() {
        @Override
        public void run() {
            updateUi();
            refreshStatus();
            handler.postDelayed(statusPollRunnable, 10_000);
        }
    };
    public Preference preferences;
    public com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd;
    public RewardedVideoAd facebookRewardedAd;
    public c.c.a.a.a.e billingClient;

    /**
     * onCreate calls this right after ButterKnife.bind, so bound views are usable, but preferences
     * is still null at that point.
     */
    public abstract void initViews();

    /**
     * The result arrives in b. onConnectBtnClick treats true as connected and stops the VPN, and
     * false as disconnected and starts it; onResume starts polling only on true.
     */
    public abstract void checkConnectPermission(b_2<Boolean> callback);

    public abstract void refreshStatus();

    public abstract void openServerChooser();

    public abstract void checkPremiumState(b_2<Boolean> callback);

    public abstract void startVpn();

    public abstract void stopVpn();

    /**
     * updateUi reads the code passed to b and wraps its view updates in runOnUiThread. An empty
     * string makes it show the default flag and label.
     */
    public abstract void fetchCountry(b_2<String> callback);

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reached only through runSetupAds from inventoryListener. primium_state is written first:
     * true when hasPremium is set, and explicitly false otherwise, so an earlier true value is
     * cleared. The ads SDK is then initialized before the interstitial and banner requests.
     */
    private void setupAds() {

        if (hasPremium) savePremiumState();
        else preferences.setBoolean("primium_state", false);

        // Initialize the Ads Mobile SDK.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_ID));


        loadInterstitialAd();
        loadBannerAd();
    }
    /**
     * An interstitial request starts each time the server chooser is opened.
     */
    @OnClick(R.id.server_selector_btn)
    public void onServerChooserClick(View v ) {
        loadInterstitialAd();
        openServerChooser();
    }
    /**
     * Toggles the tunnel: the subclass reports the current connection through b, and the opposite
     * action runs. The a override is empty, so nothing happens on that path.
     */
    @OnClick(R.id.connect_btn)
    public void onConnectBtnClick(View v) {
        checkConnectPermission(new b_2<Boolean>() {
            @Override
            public void b(@NonNull Boolean isConnected) {
                if (isConnected) {
                    stopVpn();
                } else {
                    startVpn();
                }
            }

            @Override
            public void a(@NonNull r state) {
            }
        });
    }
    /**
     * Only one flag pair is consulted, and in-app purchase takes precedence over unlock-server
     * when both are enabled. Each item hides once its Preference flag is true and shows again when
     * the flag is false.
     */
    private void refreshMenuItems() {
        if (Config.inAppPurchaseEnabled) {

            if (preferences.getBoolean("primium_state"))
            {
                if (premiumMenuItem != null) premiumMenuItem.setVisible(false);
            }
            else {
                if (premiumMenuItem != null) premiumMenuItem.setVisible(true);
            }
        } else if (Config.unlockServerEnabled) {
            if (preferences.getBoolean("unlock_server_state")) {
                if (unlockServerMenuItem != null) unlockServerMenuItem.setVisible(false);
            } else {
                if (unlockServerMenuItem != null) unlockServerMenuItem.setVisible(true);
            }
        }
    }

    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
        }
    }

    /**
     * In this class only grantUnlockServer calls this, from the rewarded-video completion
     * callbacks.
     */
    private void saveUnlockServerState() {
        preferences.setBoolean("unlock_server_state", true);
    }

    public void showConnectProgress() {
        connectionProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideConnectProgress() {
        connectionProgressBar.setVisibility(View.GONE);
    }

    /**
     * Must run before setTitle or anything else that calls getSupportActionBar, which returns null
     * until setSupportActionBar has been called.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removing first keeps at most one polling chain alive, even if this is called twice in a row,
     * because each run re-posts itself.
     */
    public void startStatusPolling() {
        stopStatusPolling();
        handler.post(statusPollRunnable);
    }

    /**
     * Also redraws once, so the views match the state at the moment polling stops.
     */
    public void stopStatusPolling() {
        handler.removeCallbacks(statusPollRunnable);
        updateUi();
    }

    public void savePremiumState() {
        preferences.setBoolean("primium_state", true);
    }

    /**
     * When limit.e() is true, the unlimited text is shown. Otherwise limit.d() and limit.a() go
     * through Converter.megabyteCount, get an Mb suffix, and fill the two arguments of the
     * traffic_limit format string as usedMb and maxMb.
     */
    public void updateTrafficLimit(c.a.h.a.i.e limit) {
        if(limit.e()) trafficLimitTextView.setText(R.string.unlimited_available);
        else {
            String usedMb = Converter.megabyteCount(limit.d()) + "Mb";
            String maxMb = Converter.megabyteCount(limit.a()) + "Mb";
            trafficLimitTextView.setText(getResources().getString(R.string.traffic_limit, usedMb, maxMb));
        }
    }

    public void updateTrafficUsage(long upKbps, long downKbps) {
        String upKBs = Converter.humanReadableByteCount(upKbps, false);
        String downKBs = Converter.humanReadableByteCount(downKbps, false);
    }

    /**
     * Reads the connection state through j7.n and redraws the button, status label, image and
     * server label. It then asks the subclass for the country and redraws the flag and name, so
     * both callbacks may write the flag and country label.
     */
    public void updateUi() {
        j7.n(new b_2<r2>() {

            @Override
            public void a(@NonNull r t) {
                // Any call to a falls back to the default flag and the select-country label.
                country_flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_default));
                selectedServerTextView.setText(R.string.select_country);
            }

            @Override
            public void b(@NonNull r2 responseResult) {
                switch (responseResult) {
                    // Disconnected: enable the button, reset the IP text, image and country to
                    // their defaults, refresh the menu and hide the progress bar.
                    case IDLE: {
                        connectBtnTextView.setEnabled(true);
                        connectBtnTextView.setText(R.string.connect);
                        connectionStateTextView.setText(R.string.disconnected);
                        server_ip.setText(R.string.default_server_ip_text);
                        img_connect.setImageDrawable(getResources().getDrawable(R.drawable.off_btn));
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_default));
                        selectedServerTextView.setText(R.string.select_country);
                        refreshMenu(UIActivity.this);
                        hideConnectProgress();
                        break;
                    }
                    // All three connecting phases share one view. The button is disabled so a
                    // second connect cannot start, and the progress bar is shown.
                    case CONNECTING_PERMISSIONS:
                    case CONNECTING_VPN:
                    case CONNECTING_CREDENTIALS: {
                        connectBtnTextView.setText(R.string.connecting);
                        connectionStateTextView.setText(R.string.connecting);
                        connectBtnTextView.setEnabled(false);
                        refreshMenu(UIActivity.this);
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_default));
                        selectedServerTextView.setText(R.string.select_country);
                        showConnectProgress();
                        break;
                    }
                    // The button is disabled as in the connecting case, and the progress bar is
                    // left in whatever state it had.
                    case PAUSED: {
                        connectBtnTextView.setEnabled(false);
                        connectBtnTextView.setText(R.string.paused);
                        connectionStateTextView.setText(R.string.paused);
                        refreshMenu(UIActivity.this);
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_default));
                        selectedServerTextView.setText(R.string.select_country);
                        break;
                    }
                    // This is the only case that leaves the flag and country label untouched,
                    // leaving them to the fetchCountry result below.
                    case CONNECTED: {
                        connectBtnTextView.setEnabled(true);
                        img_connect.setImageDrawable(getResources().getDrawable(R.drawable.on_btn));
                        connectBtnTextView.setText(R.string.disconnect);
                        connectionStateTextView.setText(R.string.connected);
                        hideConnectProgress();
                        break;
                    }
                }
            }

        });

        fetchCountry(new b_2<String>() {

            @Override
            public void a(@NonNull r t) {
                country_flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_default));
                selectedServerTextView.setText(R.string.select_country);
            }

            @Override
            public void b(@NonNull final String countryCode) {
                // The code may arrive on another thread, so the view updates are posted to the UI
                // thread.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // Defaults are set first and then replaced when a code is present.
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_default));
                        selectedServerTextView.setText(R.string.select_country);
                        if (!countryCode.equals("")) {
                            // A Locale built from only a country gives a localized country name,
                            // and the flag is looked up by resource name. For example, code DE
                            // resolves drawable/de as the image and shows Germany as the label on
                            // an English-language device.
                            Locale loc = new Locale("", countryCode);
                            country_flag.setImageResource(getResources().getIdentifier("drawable/"+ countryCode.toLowerCase(),null, getPackageName()));
                            selectedServerTextView.setText(loc.getDisplayCountry());
                        } else {
                            country_flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_default));
                            selectedServerTextView.setText(R.string.select_country);
                        }
                    }
                });
            }

        });
    }

    public boolean consumePurchase(Purchase purchase) {
        purchase.getSku();
        return true;
    }

    /**
     * IabBroadcastReceiver calls this when the PURCHASES_UPDATED broadcast registered in onCreate
     * arrives, and the re-query lets inventoryListener recompute the subscription state. If
     * IabHelper throws IabAsyncInProgressException because another asynchronous operation is
     * running, this query is skipped with an error dialog.
     */
    @Override
    public void receivedBroadcast() {
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            showError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * AdMob takes precedence; a Facebook banner loads only when AdMob is disabled. Both load into
     * the R.id.adView container with 0 as the third argument, and every listener callback is
     * empty.
     */
    public void loadBannerAd() {

        RelativeLayout adContainerView = findViewById(R.id.adView);
        if(Config.adMobEnabled) {

            AdMobHelper.loadBanner(getApplicationContext(), adContainerView, 0, new AdMobHelper.AdListener() {
                @Override
                public void onAdFailedToLoad(int error_code) {
                    // Empty Implementation
                }

                @Override
                public void onAdLoaded() {
                    // Empty Implementation

                }

                @Override
                public void onAdOpened() {
                    // Empty Implementation

                }

                @Override
                public void onAdClicked() {
                    // Empty Implementation
                }

                @Override
                public void onAdClosed() {
                    // Empty Implementation
                }
            });

        }
        else
        if(Config.facebookAdsEnabled) {
            FacebookAdHelper.loadBanner(this, adContainerView, 0, new FacebookAdHelper.AdListener() {

                @Override
                public void onError(AdError error) {
                    // Empty Implementation
                }

                @Override
                public void onAdLoaded() {
                    // Empty Implementation
                }

                @Override
                public void onAdClicked() {
                    // Empty Implementation
                }

                @Override
                public void onAdClosed() {
                    // Empty Implementation
                }

                @Override
                public void onInterstitialDisplayed() {
                    // Empty Implementation
                }

                @Override
                public void onInterstitialDismissed() {
                    // Empty Implementation
                }

                @Override
                public void onLoggingImpression() {
                    // Empty Implementation
                }

                @Override
                public void onAdOpened() {
                    // Does nothing
                }
            });
        }

    }

    /**
     * Uses the same AdMob-first choice as loadBannerAd. The interstitial is only requested here,
     * and every callback is left empty.
     */
    public void loadInterstitialAd() {
        if(Config.adMobEnabled) {
            AdMobHelper.loadInterstitial(getApplicationContext(), new AdMobHelper.AdListener() {
                @Override
                public void onAdFailedToLoad(int error_code) {
                    // Empty Implementation
                }

                @Override
                public void onAdLoaded() {
                    // Empty Implementation
                }

                @Override
                public void onAdOpened() {
                    // Empty Implementation
                }

                @Override
                public void onAdClicked() {
                    // Empty Implementation
                }

                @Override
                public void onAdClosed() {
                    // Empty Implementation
                }
            });

        }
        else
        if(Config.facebookAdsEnabled) {
            FacebookAdHelper.loadInterstitial(getApplicationContext(), new FacebookAdHelper.AdListener() {

                @Override
                public void onError(AdError error) {
                    // Empty Implementation
                }

                @Override
                public void onAdLoaded() {
                    // Empty Implementation
                }

                @Override
                public void onAdClicked() {
                    // Empty Implementation
                }

                @Override
                public void onAdClosed() {
                    // Empty Implementation
                }

                @Override
                public void onInterstitialDisplayed() {
                    // Empty Implementation
                }

                @Override
                public void onInterstitialDismissed() {
                    // Empty Implementation
                }

                @Override
                public void onLoggingImpression() {
                    // Empty Implementation
                }

                @Override
                public void onAdOpened() {
                    // Does nothing
                }
            });
        }


    }

    /**
     * Logs the address under logTag and shows it in the server_ip view.
     */
    public void showServerIp(String ip) {
        Log.e(logTag,"ShowIPaddress: " +ip);
        server_ip.setText(ip);
    }

    /**
     * Shows a rewarded video only if one is ready; otherwise it returns silently. The AdMob branch
     * expects loadRewardedAd to have assigned rewardedVideoAd, which onCreate does only when
     * in-app purchase is off and unlock-server is on. The Facebook branch also skips an
     * invalidated ad.
     */
    public void showRewardedAd() {

        if (Config.adMobEnabled) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }

        }
        else if ( Config.facebookAdsEnabled) {

            if (facebookRewardedAd == null || !facebookRewardedAd.isAdLoaded()) {
                return;
            }
            if (facebookRewardedAd.isAdInvalidated()) {
                return;
            }
            facebookRewardedAd.show();

        }


    }

    /**
     * IabHelper gets the purchase-flow result first. Only results it does not handle, or every
     * result when billing is off, reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_app:
                String appPackageName = "ExamplePublisher";
                Uri uri = Uri.parse("market://search?q=pub:" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:" + appPackageName)));

                }
                break;
            case R.id.personal_info:

                showShortToast("Personal information");

                break;
            case R.id.change_password:
                showShortToast("change password");

                break;
            case R.id.rate_us:
                openPlayStore();
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            // Opens a share chooser with a plain-text message built from the app name.
            case R.id.share_app_link: {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String text = "DownLoad " + getResources().getString(R.string.app_name) + " App\n" + "YOUR_APPLICATION_LINK";
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sendIntent, "Share Via"));
                break;
            }
        }
    }

    public void showAlert(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg);
        alert.setNeutralButton("OK", null);
        alert.create().show();
    }

    /**
     * Sends titles to the toolbar-backed action bar, so setupToolbar must have run first.
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    public void showError(String message) {
        showAlert("Error: " + message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        initViews();

        preferences = new Preference(this);


        loader = findViewById(R.id.Loader);

        setupToolbar();
        LinearLayout personal_info = findViewById(R.id.personal_info);
        LinearLayout change_password = findViewById(R.id.change_password);
        LinearLayout rate_us = findViewById(R.id.rate_us);
        LinearLayout privacy_policy = findViewById(R.id.privacy_policy);
        LinearLayout share_app_link = findViewById(R.id.share_app_link);
        LinearLayout more_app = findViewById(R.id.more_app);
        // One listener, the activity, serves all six rows, and onClick dispatches on the view id.
        for (View item : new View[]{personal_info, change_password, rate_us, privacy_policy, share_app_link, more_app}) item.setOnClickListener(this);

        // The two modes exclude each other here. With in-app purchase enabled, ads wait for the
        // inventory query; otherwise unlock-server mode loads the banner and rewarded video at
        // once.
        if (Config.inAppPurchaseEnabled) {
            // Each SKU and the key come from Preference, using the current field value, initially
            // null, as the default.
            monthlySku = preferences.getString("monthly_sub", monthlySku);
            sixMonthsSku = preferences.getString("six_months_sub", sixMonthsSku);
            yearlySku = preferences.getString("yearly_sub", yearlySku);
            inAppPurchaseKey = preferences.getString("app_in_purchase_key", inAppPurchaseKey);

            // The a override logs each entry of billingClient.O() and billingClient.P(). The b
            // override calls y for each SKU and stores each result's p string under the matching
            // _cost key. c and d are empty.
            billingClient = new c.c.a.a.a.e(this, inAppPurchaseKey, null, new c.c.a.a.a.e.c_2() {
                @Override
                public void a() {
                    Iterator ownedProducts = billingClient.O().iterator();
                    while (ownedProducts.hasNext()) {
                        Log.d("LOG_TAG", "Owned Managed Product: " + ownedProducts.next());
                    }
                    Iterator ownedSubscriptions = billingClient.P().iterator();
                    while (ownedSubscriptions.hasNext()) {
                        Log.d("LOG_TAG", "Owned Subscription: " + ownedSubscriptions.next());
                    }
                }

                @Override
                public void b() {
                    l_2 monthlyOfferDetails = billingClient.y(monthlySku);
                    l_2 sixMonthsOfferDetails = billingClient.y(sixMonthsSku);
                    l_2 yearlyOfferDetails = billingClient.y(yearlySku);

                    if (monthlyOfferDetails == null) {
                        Log.e(logTag, "Failed to load subscription details");
                    } else {
                        preferences.setString("monthly_sub_cost", monthlyOfferDetails.p);
                        preferences.setString("six_months_sub_cost", sixMonthsOfferDetails.p);
                        preferences.setString("yearly_sub_cost", yearlyOfferDetails.p);
                    }
                }

                @Override
                public void c(@NonNull String productId, @Nullable m_2 ownedIds) {
                }

                @Override
                public void d(int resultCode, @Nullable Throwable tr) {
                }
            });

            // IabHelper drives the subscription check, with debug logging switched on.
            billingHelper = new IabHelper(this, inAppPurchaseKey);
            billingHelper.enableDebugLogging(true);

            // Setup runs asynchronously. On failure only an error dialog appears, and neither the
            // receiver nor the inventory query, and so setupAds, runs.
            billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        showError("Problem setting up in-app billing: " + result);
                        return;
                    }
                    // The receiver must be registered after the billing helper is set up,
                    // but before the first inventory query.
                    if (billingHelper == null) return;

                    // Kept in billingReceiver so onDestroy can unregister it.
                    billingReceiver = new IabBroadcastReceiver(UIActivity.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(billingReceiver, broadcastFilter);

                    // Get an inventory of what the user owns.

                    try {
                        billingHelper.queryInventoryAsync(inventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        showError("Error querying inventory. Another async operation in progress.");
                    }
                }
            });
        } else
        if(Config.unlockServerEnabled) {
            // Initialize the Ads Mobile SDK.
            MobileAds.initialize(this, getString(R.string.admob_app_ID));

            loadBannerAd();
            loadRewardedAd();
        }
    }

    /**
     * Returning false when both flags are true keeps the menu from showing and leaves the static
     * items as they were. Otherwise only the item for the enabled mode stays visible:
     * unlock-server mode hides premium, and in-app purchase hides unlock.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (preferences.getBoolean("primium_state") && preferences.getBoolean("unlock_server_state")) {
            return false;
        }

        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        premiumMenuItem = menu.findItem(R.id.premium);
        unlockServerMenuItem = menu.findItem(R.id.unlock_server);
        if (Config.unlockServerEnabled) premiumMenuItem.setVisible(false);
        if (Config.inAppPurchaseEnabled && unlockServerMenuItem != null) unlockServerMenuItem.setVisible(false);

        return true;
    }

    /**
     * Releases the receiver, the billing helper and the Facebook rewarded ad. Nulling
     * billingHelper makes late setup or inventory callbacks return early through their null
     * checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingReceiver != null) {
            unregisterReceiver(billingReceiver);
        }


        if (billingHelper != null) {
            billingHelper.disposeWhenFinished();
            billingHelper = null;
        }

		if (facebookRewardedAd != null) {
			facebookRewardedAd.destroy();
            facebookRewardedAd = null;
        }

    }

    /**
     * Stops the ten-second loop while the screen is hidden. onResume restarts it only if the
     * subclass reports a connection.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopStatusPolling();
    }

    /**
     * Polling resumes only when b receives true, so a disconnected screen is not polled. Menu
     * visibility is re-synced from Preference on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkConnectPermission(new b_2<Boolean>() {
            @Override
            public void b(@NonNull Boolean isConnected) {
                if (isConnected) {
                    startStatusPolling();
                }
            }

            @Override
            public void a(@NonNull r t) {
            }
        });
        refreshMenuItems();
    }

    /**
     * Loads one rewarded video from the enabled network, AdMob first. The loader view is hidden on
     * load, video start, impression and error. It is shown again when an AdMob video closes
     * without a reward while the next one loads.
     */
    public void loadRewardedAd() {
        if (Config.adMobEnabled) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                // Set by onRewarded and read in onRewardedVideoAdClosed to decide whether the
                // loader should show.
                public boolean rewarded = false;

                @Override
                public void onRewardedVideoAdLoaded() {
                    loader.setVisibility(View.GONE);
                    Log.e(logTag, "Ad loaded.");
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {
                    loader.setVisibility(View.GONE);
                }

                // Requests the next video right away, so one can be ready for the next
                // showRewardedAd call.
                @Override
                public void onRewardedVideoAdClosed() {
                    if (!rewarded) loader.setVisibility(View.VISIBLE);
                    getRewardedVideoAd(UIActivity.this).loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    rewarded = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    loader.setVisibility(View.GONE);
                    Log.e(logTag, "Ad failed to load.");
                }

                // Completion, not onRewarded, is what sets unlock_server_state.
                @Override
                public void onRewardedVideoCompleted() {
                    // Here, give reward
                    grantUnlockServer(UIActivity.this);
                }
            });

            rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        } else if (Config.facebookAdsEnabled) {

            // Instantiate a RewardedVideoAd object.
            facebookRewardedAd = new RewardedVideoAd(this, "VID_HD_9_16_39S_APP_INSTALL#YOUR_PLACEMENT_ID");

            // Set a listener to get notified on changes or when the user interact with the ad.
            facebookRewardedAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    loader.setVisibility(View.GONE);
                    Log.e(logTag, "Rewarded video ad failed to load: " + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loader.setVisibility(View.GONE);
                    Log.e(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Rewarded video ad clicked
                    Log.e(logTag, "Rewarded video ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Rewarded Video ad impression - the event will fire when the
                    // video starts playing
                    loader.setVisibility(View.GONE);
                }

                @Override
                public void onRewardedVideoClosed() {
                    // The Rewarded Video ad was closed - this can occur during the video
                    // by closing the app, or closing the end card.
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Called after the video is completed. It means, the user watched the
                    // entire length of video and should be rewarded.
                    // Here, give reward
                    grantUnlockServer(UIActivity.this);
                }

            });

            // Loads once; the Facebook close callback does not request another video.
            facebookRewardedAd.loadAd();
        }
    }
    /**
     * These static accessors expose this instance's handler, billing client and rewarded ad, and
     * run its private helpers. refreshMenu, runSetupAds, grantUnlockServer and getRewardedVideoAd
     * are called from this class's own callbacks.
     */
    public static Handler getHandler(UIActivity u) {
        return u.handler;
    }
    public static c.c.a.a.a.e getBillingClient(UIActivity u) {
        return u.billingClient;
    }

    public static void refreshMenu(UIActivity u) {
        u.refreshMenuItems();
    }

    public static com.google.android.gms.ads.reward.RewardedVideoAd getRewardedVideoAd(UIActivity u) {
        return u.rewardedVideoAd;
    }
    public static void grantUnlockServer(UIActivity u) {
        u.saveUnlockServerState();
    }
    public static void runSetupAds(UIActivity u) {
        u.setupAds();
    }

}
