/*
 * Requests a native app-install ad and, when it arrives, fills the holder's views, makes the ad
 * view visible and adds it to the given layout. loadAd stores the holder and layout under a lock,
 * then starts a request only when none is pending and no ad has been loaded yet. The two inner
 * listeners read those fields later, so loadAd must run before either one fires. A failed load
 * hides the ad view instead.
 */
package pelletix.com.PelleTixApps;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public final class AppInstallAdLoader {
    LinearLayout layout;
    NativeAppInstallAd appInstallAd;
    AdViewHolder holder;
    private final Object lock = new Object();
    private String adUnitId;
    private AdLoader adLoader;

    public AppInstallAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void loadAd(Context context, AdViewHolder viewHolder,
                             LinearLayout l) {
        synchronized (lock) {
            holder = viewHolder;
            layout = l;
            if ((adLoader != null && adLoader.isLoading()) ||
                    appInstallAd != null) {
//                 A request is pending or an ad is already loaded, so no new one is made.
            } else {
                AppInstallLoadedListener appInstallLoadedListener = new AppInstallLoadedListener();
                // The AdLoader is built once and kept, so later calls only send a new request
                // through it.
                if (adLoader == null) {
                    adLoader = new AdLoader.Builder(context, adUnitId)
                            .forAppInstallAd(appInstallLoadedListener)
                            .withAdListener(new AdFailedListener())
                            .build();
                }
                adLoader.loadAd(new PublisherAdRequest.Builder().build());
            }
        }
    }

    /**
     * Copies the headline and the upper-cased call-to-action text into the holder's views before
     * setNativeAd. Once an ad is stored in appInstallAd, loadAd makes no further requests.
     */
    final class AppInstallLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        public final void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            appInstallAd = ad;
            ((TextView) holder.adView.getHeadlineView())
                    .setText(appInstallAd.getHeadline());
            ((Button) holder.adView.getCallToActionView())
                    .setText(appInstallAd.getCallToAction().toString()
                            .toUpperCase());
            // An ad may come without an icon or a star rating.
            if (appInstallAd.getIcon() != null)
                ((ImageView) holder.adView.getIconView())
                        .setImageDrawable(appInstallAd.getIcon()
                                .getDrawable());
            if (appInstallAd.getStarRating() != null)
                ((RatingBar) holder.adView.getStarRatingView())
                        .setRating(appInstallAd.getStarRating().floatValue());
            // setNativeAd ties the view and its registered children to this ad; only after that is
            // the view shown and added to the layout.
            holder.adView.setNativeAd(appInstallAd);
            holder.adView.setVisibility(View.VISIBLE);
            layout.addView(holder.adView);
        }
    }

    final class AdFailedListener extends AdListener {
        public final void onAdFailedToLoad(int errorCode) {
            // Only the view is hidden; appInstallAd stays null, so a later loadAd can request
            // again once the loader is no longer loading.
            holder.adView.setVisibility(View.GONE);
        }
    }
}
