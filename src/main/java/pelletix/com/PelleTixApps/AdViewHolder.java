/*
 * Wraps an inflated app-install ad view and registers its headline, call-to-action, icon and
 * star-rating child views with it, so AppInstallAdLoader can fill them and the ad SDK can track
 * them.
 */
package pelletix.com.PelleTixApps;

import com.cdc.surpriseeggs.kisgame.R;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public final class AdViewHolder {
    public NativeAppInstallAdView adView;

    public AdViewHolder(NativeAppInstallAdView adView) {
        this.adView = adView;
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
    }
}
