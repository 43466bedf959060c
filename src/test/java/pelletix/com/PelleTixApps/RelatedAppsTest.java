/*
 * Robolectric tests of the Completed screen: its three related-app slots, each of which should
 * open a store page from either its image or its button, a fourth slot holding a native
 * app-install ad, and the skipping of entries that lack keys or an image file. Each test starts
 * from emptied static caches. Data then comes from the app's shipped source, unless a test plants
 * its own JSON array first.
 */
package pelletix.com.PelleTixApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cdc.surpriseeggs.kisgame.R;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import pelletix.com.surpriseeggsclassic.Completed;

@RunWith(RobolectricTestRunner.class)
public class RelatedAppsTest {
    /**
     * For each related-app slot, the image button and the call-to-action button, which should both
     * open the same page.
     */
    private static final int[][] SLOTS = {{R.id.relatedApp1, R.id.appinstall_call_to_action1},
            {R.id.relatedApp2, R.id.appinstall_call_to_action2}, {R.id.relatedApp3, R.id.appinstall_call_to_action3}};

    @Before
    public void emptyTheCaches() {
        // Both caches are static; clearing them keeps one test's data out of the next.
        JsonCache.cachedArray = null;
        RelatedAppsLoader.cachedApps = null;
    }

    private static Activity completedScreen() {
        Activity completed = Robolectric.buildActivity(Completed.class).setup().get();
        // Runs the work the screen posted to the main looper, so images, tags and the ad are in
        // place before any check.
        ShadowLooper.idleMainLooper();
        return completed;
    }

    @Test
    public void completedScreenShowsTheShippedAppsOpeningTheirStorePagesAndANativeAd() {
        Activity completed = completedScreen();
        for (int app = 1; app <= 3; app++) {
            assertNotNull(((ImageButton) completed.findViewById(SLOTS[app - 1][0])).getDrawable());
            for (int id : SLOTS[app - 1]) {
                // Image and button alike should start an activity on app n's store page, e.g.
                // relatedapp2 for the second slot.
                completed.findViewById(id).performClick();
                assertEquals("https://play.google.com/store/apps/details?id=com.example.relatedapp" + app,
                        shadowOf(completed).getNextStartedActivity().getDataString());
            }
        }
        LinearLayout slot4 = completed.findViewById(R.id.adv_layout4);
        // The ad slot should hold exactly one view, the inflated ad.
        assertEquals(1, slot4.getChildCount());
        NativeAppInstallAdView ad = (NativeAppInstallAdView) slot4.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("INSTALL", ((TextView) ad.getCallToActionView()).getText().toString());
        assertNotNull(((ImageView) ad.getIconView()).getDrawable());
        assertEquals(4.0f, ((RatingBar) ad.getStarRatingView()).getRating(), 0f);
    }

    @Test
    public void anInstallAdWithoutIconOrStarRatingStillShows() {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(
                RuntimeEnvironment.getApplication()).inflate(R.layout.app_install, null);
        AppInstallAdLoader loader = new AppInstallAdLoader("unit");
        loader.holder = new AdViewHolder(adView);
        loader.layout = new LinearLayout(RuntimeEnvironment.getApplication());
        // Built on the loader itself, so the listener sees the holder and layout set just above;
        // the ad returns null for both icon and star rating.
        loader.new AppInstallLoadedListener().onAppInstallAdLoaded(new NativeAppInstallAd() {
            public Image getIcon() {
                return null;
            }

            public Double getStarRating() {
                return null;
            }
        });
        assertEquals(adView, loader.layout.getChildAt(0));
        assertEquals("Test ad", ((TextView) adView.getHeadlineView()).getText().toString());
    }

    private static JSONObject app(int id, String image) throws Exception {
        return new JSONObject().put("GooglePlayURL", "https://store.example/app" + id).put("ImageName", image)
                .put("ID", id).put("IsNative", 0).put("IsFacebookNative", 0).put("Allocation", 1).put("AdType", 0);
    }

    @Test
    public void entriesWithoutKeysOrWithoutTheirImageFileLeaveTheirSlotsUnbound() throws Exception {
        // Writes a small real PNG into the app's private image folder so that the first entry's
        // image file exists.
        File folder = RuntimeEnvironment.getApplication().getDir("SurpriseEggsimageDir", Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "one.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Three entries: a full one whose image exists, one with only an ID, and a full one naming
        // a file never written.
        JsonCache.cachedArray = new JSONArray().put(app(1, "one.png"))
                .put(new JSONObject().put("ID", 2)).put(app(3, "missing.png"));
        Activity completed = completedScreen();

        // Only the first slot gets its store link as its tag; the other two stay without one.
        assertEquals("https://store.example/app1", completed.findViewById(R.id.relatedApp1).getTag());
        assertNull(completed.findViewById(R.id.relatedApp2).getTag());
        assertNull(completed.findViewById(R.id.relatedApp3).getTag());
    }
}
