package com.features;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.features.ad.AdController;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the ad manager service: it loads no network ads. When its verify message comes
 * (MainActivity2 sends it 10 s after start), it shows the activity's house interstitial, if
 * interstitials are enabled and the activity is in front.
 */
public class AdManager implements Handler.Callback {
    private static final String[] INTERSTITIAL_VIEWS =
            {"PelleTixAdInterstitialLayout", "PelleTixAdInterstitial", "btnClosePelleTixAdInterstitial"};
    public final WeakReference<Activity> activityRef;
    public Handler handler;
    public AdController adController;
    public AdController.Ad secondaryAd;
    public boolean isForeground;
    private boolean interstitialEnabled;

    public AdManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setBannerEnabled(boolean enabled) {
    }

    public void setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
    }

    public void setNativeEnabled(boolean enabled) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null || !interstitialEnabled || !isForeground) {
            return false;
        }
        for (String name : INTERSTITIAL_VIEWS) {
            View view = activity.findViewById(
                    activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /** Ad events from the service; the stand-in posts none. */
    public static final class AdEvent {
    }

    @Subscribe
    public void onAdEvent(AdEvent event) {
    }
}
