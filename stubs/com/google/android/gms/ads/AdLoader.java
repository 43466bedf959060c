/*
 * Unlike the ad network's loader, nothing is requested: the builder ignores context, ad unit id
 * and AdListener, and each loadAd posts one fixed ad, never failing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Stand-in for the ad network's loader: each request is answered with one plain test
 * app-install ad, handed to the listener on the main thread.
 */
public final class AdLoader {
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private boolean loading;

    AdLoader(NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener) {
        this.appInstallListener = appInstallListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(PublisherAdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loading = false;
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
            }
        });
    }

    public static final class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(appInstallListener);
        }
    }
}
