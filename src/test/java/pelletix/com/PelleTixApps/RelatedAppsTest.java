package pelletix.com.PelleTixApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cdc.surpriseeggs.kisgame.R;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import org.json.JSONArray;
import org.json.JSONObject;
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

    private static JSONObject app(int id, String image, int isNative) throws Exception {
        return new JSONObject().put("GooglePlayURL", "https://store.example/app" + id).put("ImageName", image)
                .put("ID", id).put("IsNative", isNative).put("IsFacebookNative", 0).put("Allocation", 1).put("AdType", 0);
    }

    /** The feed's part: its list and the images it keeps in the app's image folder. */
    private static void feed(JSONArray apps, String... images) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = context.getDir("SurpriseEggsimageDir", Context.MODE_PRIVATE);
        for (String image : images) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, image))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        JsonCache.cachedArray = apps;
        RelatedAppsLoader.cachedApps = null;
    }

    @Test
    public void completedScreenShowsFeedAppsOpeningTheirStorePagesAndANativeAd() throws Exception {
        feed(new JSONArray().put(app(1, "one.png", 0)).put(app(2, "two.png", 1))
                .put(new JSONObject().put("ID", 3)).put(app(4, "missing.png", 0)), "one.png", "two.png");
        Activity completed = Robolectric.buildActivity(Completed.class).setup().get();
        ShadowLooper.idleMainLooper();

        for (int id : new int[]{R.id.relatedApp1, R.id.appinstall_call_to_action1}) {
            completed.findViewById(id).performClick();
            assertEquals("https://store.example/app1", shadowOf(completed).getNextStartedActivity().getDataString());
        }
        LinearLayout slot2 = completed.findViewById(R.id.adv_layout2);
        NativeAppInstallAdView ad = (NativeAppInstallAdView) slot2.getChildAt(0);
        assertEquals(1, slot2.getChildCount());
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("INSTALL", ((TextView) ad.getCallToActionView()).getText().toString());
        // The entry without keys and the one without its image leave their slots unbound.
        assertNull(completed.findViewById(R.id.relatedApp3).getTag());
        assertNull(completed.findViewById(R.id.relatedApp4).getTag());
    }
}
