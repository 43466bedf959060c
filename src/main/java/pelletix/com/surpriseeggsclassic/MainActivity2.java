/*
 * Main game screen. On creation it asks once for the user's birth year, sizes the bottom ad strip
 * and the egg area, wires click listeners for the banner, the interstitial and its close button,
 * and starts an AdManager. A stored userAge above 0 skips the dialog; otherwise the dialog's OK
 * listener gets the preferences editor. AdManager is registered with EventBus in onCreate and
 * unregistered in onDestroy, where its ads and pending handler messages are also cleared. onResume
 * and onStop switch AdManager's foreground flag, and the analytics page and pause/resume calls
 * pair up across the lifecycle.
 */
package pelletix.com.surpriseeggsclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.features.AdManager;
import com.features.ad.AdController;
import com.umeng.analytics.MobclickAgent;

import pelletix.com.PelleTixApps.ErrorLogger;
import pelletix.com.surpriseeggsclassic.dialog.UserAgeOkListener;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Random;

public class MainActivity2 extends Activity {

    /**
     * Written by both onCreate and getSmallestWidthDp; each call replaces it with fresh metrics.
     */
    DisplayMetrics displayMetrics;
    boolean isTablet;
    int pendingCount = 0;
    Random random;
    private AdManager adManager;
    public View.OnClickListener closeInterstitialListener = new CloseInterstitialListener();
    public View.OnClickListener bannerClickListener = new BannerClickListener();
    public View.OnClickListener interstitialClickListener = new InterstitialClickListener();

    /**
     * Returns the shorter screen side in dp, so the value is the same in either orientation.
     * Example: 1080 by 1920 pixels at density 3.0 gives min(360, 640) = 360.
     */
    private float getSmallestWidthDp() {
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        // No need for 'if (isPortrait(context))' test.
        return Math.min(widthPixels / displayMetrics.density, heightPixels / displayMetrics.density);
    }

    @Override
    public void onCreate(Bundle b) {
        // Passing null drops the saved instance state, so the activity always builds itself
        // afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Get screen dimensions
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Check to see if user age has been specified - 0 means not specified

        final String PREFS_NAME = "userAgeSurpriseEggsClassic";
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // userAge is read as a long; 0, the default when the key is absent, means no age is stored
        // yet.
        if (prefs.getLong("userAge", 0) > 0) {
            // User age already specified
            editor.apply();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Get the layout inflater
            LayoutInflater inflater = LayoutInflater.from(this);

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View dialogView = inflater.inflate(R.layout.user_age, null);

            // The picker spans the 100 years up to the current one: in year Y it offers Y-100 to Y
            // and starts at Y-19.
            int year = Calendar.getInstance().get(Calendar.YEAR);

            // Setup Age Picker View
            NumberPicker yearPicker = dialogView.findViewById(R.id.year_picker);
            yearPicker.setMinValue(year - 100);
            yearPicker.setMaxValue(year);
            yearPicker.setValue(year - 19); // Initialize to 19 years old

            // Blocking descendant focus keeps the picker's text field from taking input, so the
            // year can be chosen only by scrolling.
            yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            Button okButton = dialogView.findViewById(R.id.btnOK);
            builder.setView(dialogView);

            // Create the AlertDialog object
            final AlertDialog dialog = builder.create();
            // The dialog is created before this listener so that the listener can be handed it,
            // along with the editor, the current year and the picker.
            okButton.setOnClickListener(new UserAgeOkListener(editor, year, yearPicker, dialog)
            );
            dialog.show();
        }

        float smallestWidthDp = getSmallestWidthDp();

        // Start Ad
        final LinearLayout adViewLayout = findViewById(R.id.adViewLayout);
        // The cast requires adViewLayout's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams adViewParams = ((RelativeLayout.LayoutParams) adViewLayout.getLayoutParams());
        // Pins the ad strip to the bottom; passing 0 to addRule removes any top alignment the
        // layout set.
        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        // Screens at least 400 dp on the short side get a 95 dp strip, which at density 3.0 is
        // round(285.0) = 285 pixels. Smaller screens keep the layout's own height.
        if (smallestWidthDp >= 400) {
            int newHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getResources().getDisplayMetrics()));
            adViewParams.height = newHeight;
        }
        // Setting the params again makes the changed rules and height take effect.
        adViewLayout.setLayoutParams(adViewParams);
        // These listeners read the clicked view's tag, so the banner and interstitial views must
        // carry a package name as their tag.
        findViewById(R.id.PelleTixAdBanner).setOnClickListener(bannerClickListener);
        findViewById(R.id.PelleTixAdInterstitial).setOnClickListener(interstitialClickListener);
        findViewById(R.id.btnClosePelleTixAdInterstitial).setOnClickListener(closeInterstitialListener);
        // end Ad


        LinearLayout eggView = findViewById(R.id.eggView); //setup egg image view
        // New params replace the layout's own, so the egg area fills the parent above the ad
        // strip.
        RelativeLayout.LayoutParams eggViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        eggViewParams.addRule(RelativeLayout.ABOVE, R.id.adViewLayout);

        ErrorLogger.logError();
        ErrorLogger.logError();
        // topMargin is in pixels, so 15 is not scaled by density.
        eggViewParams.topMargin = 15;
        eggView.setLayoutParams(eggViewParams);

        adManager = new AdManager(this);
        MobclickAgent.onPageStart("main");
        // The handler is built with adManager as its callback, so its messages are handled by
        // adManager.
        adManager.handler = new Handler(adManager);
        adManager.setBannerEnabled(true);
        adManager.setInterstitialEnabled(true);
        adManager.setNativeEnabled(true);
        // The first next_verify message is sent after 10 seconds; onDestroy removes it if it is
        // still pending.
        adManager.handler.sendEmptyMessageDelayed(R.id.next_verify, 10000L);
        EventBus.getDefault().register(adManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(adManager);
        MobclickAgent.onPageEnd("main");
        // The controller may be null, so its current ad and provider are torn down only when it
        // exists; currentAd is cleared after destroy and active is set false.
        if (adManager.adController != null) {
            AdController adController = adManager.adController;

            if (adController.currentAd != null) {
                adController.currentAd.destroy();
                adController.currentAd = null;
            }
            adController.active = false;
            adController.provider.destroy();
        }
        if (adManager.secondaryAd != null)
            adManager.secondaryAd.destroy();
        // Passing null removes every pending callback and message, including a next_verify not yet
        // delivered.
        adManager.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(adManager.activityRef.get());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isForeground is true from here until onStop.
        adManager.isForeground = true;
        // Reads the reference once and checks it for null before touching its window.
        final Activity mActivity = adManager.activityRef.get();
        if (mActivity != null) {
            // Dims and hides the system bars for a full-screen look; this is redone on every
            // resume because the system can clear these flags.
            mActivity.getWindow().getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 19)
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        MobclickAgent.onResume(adManager.activityRef.get());
    }

    @Override
    protected void onStop() {
        super.onStop();
        adManager.isForeground = false;
    }

    /**
     * The tag must be a package name. An installed app is launched; otherwise the store opens with
     * the interstitial referrer, or its web page when no store app is there.
     */
    final class InterstitialClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            String packageName = (String) view.getTag();
            try {
                Intent i = getApplicationContext().
                        getPackageManager().getLaunchIntentForPackage(packageName);
                // A null launch intent means the package is not installed or has no launcher
                // activity; throwing sends both cases to the store path.
                if (i == null)
                    throw new PackageManager.NameNotFoundException();
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(i);
            } catch (PackageManager.NameNotFoundException e) {
                // referral is false here, so the else branch runs: the market link first, then the
                // web page if no activity handles market links.
                boolean referral = false;
                if (referral)
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName +
                                "&referrer=utm_source%3DSurpriseEggsbanner%26utm_medium%3DBannerAcme%26anid%3Dacme")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        if (referral)
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
                                    + "&referrer=utm_source%3DSurpriseEggsbanner%26utm_medium%3DBannerAcme%26anid%3Dacme")));
                        else
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName +
                                    "&referrer=utm_source%3DSurpriseEggsinterstitial%26utm_medium%3DInterstitialAcme%26anid%3Dacme")));
                    } catch (Exception ex) {
                        ErrorLogger.logError();
                    }
                else
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName +
                                "&referrer=utm_source%3DSurpriseEggsinterstitial%26utm_medium%3DInterstitialAcme%26anid%3Dacme")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName +
                                "&referrer=utm_source%3DSurpriseEggsinterstitial%26utm_medium%3DInterstitialAcme%26anid%3Dacme")));
                    }
            }

        }
    }

    /**
     * Same as the interstitial listener, but referral is always true. So it opens the market link
     * with the banner referrer, or its web page when no store app is there.
     */
    final class BannerClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            String packageName = (String) view.getTag();
            try {
                Intent i = getApplicationContext().
                        getPackageManager().getLaunchIntentForPackage(packageName);
                if (i == null)
                    throw new PackageManager.NameNotFoundException();
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(i);
            } catch (PackageManager.NameNotFoundException e) {
                boolean referral = true;
                if (referral)
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName +
                                "&referrer=utm_source%3DSurpriseEggsbanner%26utm_medium%3DBannerAcme%26anid%3Dacme")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        if (referral)
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
                                    + "&referrer=utm_source%3DSurpriseEggsbanner%26utm_medium%3DBannerAcme%26anid%3Dacme")));
                        else
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName +
                                    "&referrer=utm_source%3DSurpriseEggsinterstitial%26utm_medium%3DInterstitialAcme%26anid%3Dacme")));
                    } catch (Exception ex) {
                        // Catches only failures of the market start; an exception from the web
                        // fallback inside the previous catch is not caught here.
                        ErrorLogger.logError();
                    }
                else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName +
                            "&referrer=utm_source%3DSurpriseEggsinterstitial%26utm_medium%3DInterstitialAcme%26anid%3Dacme")));
            }

        }
    }

    final class CloseInterstitialListener implements View.OnClickListener {
        public final void onClick(View view) {
            // Hides the interstitial's container, its close button and the ad view, each set to
            // GONE so they take no space.
            findViewById(R.id.PelleTixAdInterstitialLayout).setVisibility(View.GONE);
            findViewById(R.id.btnClosePelleTixAdInterstitial).setVisibility(View.GONE);
            findViewById(R.id.PelleTixAdInterstitial).setVisibility(View.GONE);
        }
    }
}
