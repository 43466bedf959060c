/*
 * Fragment that fills up to four related-app slots in its layout from the bundled feed.
 * onCreateView has JsonCache copy the feed's images into a private directory, gets the parsed
 * entries from RelatedAppsLoader, decodes each entry's image from that directory and binds the
 * entry to the slot whose view ids match its id. A native entry gets an app-install ad view loaded
 * through AppInstallAdLoader. Any other entry that is not Facebook-native gets its image and a
 * click listener that opens its Google Play URL.
 */
package pelletix.com.PelleTixApps;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cdc.surpriseeggs.kisgame.R;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PelletixApps extends Fragment {
    private LinearLayout appsLayout;
    /**
     * Reassigned for every native slot, so this field and appInstallLoader keep only the last
     * slot's view and loader.
     */
    private NativeAppInstallAdView adView;
    private AppInstallAdLoader appInstallLoader;
    public ViewGroup container;
    /**
     * Shared by every image and install button; the URL it opens comes from the clicked view's
     * tag.
     */
    private View.OnClickListener clickListener = new OpenAppClickListener();

    // Open the linked app's Google Play page
    private void openApp(String googlePlayUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl)));
    }

    /**
     * Looks up the slot's container, image and button by the passed ids and binds the entry in one
     * of three ways: a native ad, a plain store link, or nothing for a Facebook-native entry that
     * is not native.
     */
    private void bindRelatedAppView(LayoutInflater inflater, ViewGroup container, View view,
                                    int relatedAppId, RelatedAppInfo app, int linearLayoutId,
                                    int appNameId, int ctaId, Bitmap imageBitmap) {
        LinearLayout relatedAppLayout = view.findViewById(linearLayoutId);
        ImageButton appImage = view.findViewById(relatedAppId);
        view.findViewById(appNameId);
        Button installButton = view.findViewById(ctaId);
        if (app.isNative) {
            // Clears the slot's container, so the ad view is not added beside earlier children.
            if (relatedAppLayout.getChildCount() > 0) {
                relatedAppLayout.removeAllViews();
            }
            loadNativeAd(inflater, container, view, relatedAppLayout);
        } else if (!app.isFacebookNative) {
            // Both views carry the URL in their tag, which OpenAppClickListener reads back on
            // click.
            appImage.setTag(app.googlePlayUrl);
            installButton.setTag(app.googlePlayUrl);
            appImage.setOnClickListener(clickListener);
            installButton.setOnClickListener(clickListener);
            appImage.setImageBitmap(imageBitmap);
        }
    }

    private void loadNativeAd(LayoutInflater inflater, ViewGroup container,
                              View view, LinearLayout relatedAppLayout) {
        // Inflated with attachToRoot false; AppInstallAdLoader adds it to the slot only after an
        // ad loads.
        adView = (NativeAppInstallAdView) inflater.inflate(R.layout.app_install,
                container, false);
        AdViewHolder holder = new AdViewHolder(adView);
        appInstallLoader = new AppInstallAdLoader("YOUR_AD_UNIT_ID");
        appInstallLoader.loadAd(view.getContext(), holder, relatedAppLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_pelletix_apps, container, false);
        appsLayout = rootView.findViewById(R.id.fragment_layout1);
        // The field holds the inflated root, while bindRelatedAppView receives this method's
        // container parameter.
        this.container = (ViewGroup) rootView;
        // Populate related apps
        try {
            Context context = getContext();
            // Must run before getRelatedApps: RelatedAppsLoader parses whatever JsonCache holds at
            // that moment and then keeps that result, even an empty one.
            JsonCache.fillCache(context);
            List<RelatedAppInfo> apps = RelatedAppsLoader.getRelatedApps();
            for (RelatedAppInfo app : apps) {
                Bitmap b = null;
                Context c = getContext();
                String imageName = app.imageName;
                ContextWrapper cw = new ContextWrapper(c);
                File directory = cw.getDir("SurpriseEggsimageDir", Context.MODE_PRIVATE);
                File f = new File(directory, imageName);
                BitmapFactory.Options bo = new BitmapFactory.Options();
                // ARGB_8888 decodes the image at four bytes per pixel.
                bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try (InputStream imageStream = new FileInputStream(f)) {
                    // The stream closes after decoding. A missing file only prints a trace and
                    // leaves b null.
                    b = BitmapFactory.decodeStream(imageStream, null, bo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An entry whose image could not be decoded is skipped unless it is
                // Facebook-native. So a native entry still needs an image file to get here:
                // IsNative 1, IsFacebookNative 0 and a missing file means its slot stays unbound.
                if (b == null && !app.isFacebookNative) continue;
                // Ids 1 to 4 map to the four slots in the layout; an entry with any other id is
                // ignored.
                if (app.id == 1) {
                    bindRelatedAppView(inflater, container, rootView, R.id.relatedApp1,
                            app, R.id.adv_layout1, R.id.app_name1,
                            R.id.appinstall_call_to_action1, b);
                }
                if (app.id == 2) {
                    bindRelatedAppView(inflater, container, rootView, R.id.relatedApp2,
                            app, R.id.adv_layout2, R.id.app_name2,
                            R.id.appinstall_call_to_action2, b);
                }
                if (app.id == 3) {
                    bindRelatedAppView(inflater, container, rootView, R.id.relatedApp3,
                            app, R.id.adv_layout3, R.id.app_name3,
                            R.id.appinstall_call_to_action3, b);
                }
                if (app.id == 4) {
                    bindRelatedAppView(inflater, container, rootView, R.id.relatedApp4,
                            app, R.id.adv_layout4, R.id.app_name4,
                            R.id.appinstall_call_to_action4, b);
                }
            }
        } catch (Exception ex) {
            // Any failure in the loop is logged. Slots bound before it stay bound.
            Log.e("PelletixApps", new StringBuilder().append("can not populate related apps")
                    .append(ex.getMessage()).toString(), ex);
        }
        // Returned even when populating failed, so the fragment still shows its layout.
        return rootView;
    }

    /**
     * Relies on the tag set in bindRelatedAppView being a String URL.
     */
    final class OpenAppClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            // Get Google Play URL of linked app
            String googlePlayUrl = (String) view.getTag();
            openApp(googlePlayUrl);
        }
    }
}
