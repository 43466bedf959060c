package pelletix.com.surpriseeggsclassic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private static final int[] INTERSTITIAL =
            {R.id.PelleTixAdInterstitialLayout, R.id.PelleTixAdInterstitial, R.id.btnClosePelleTixAdInterstitial};

    private static void assertInterstitial(MainActivity game, int visibility) {
        for (int id : INTERSTITIAL) {
            assertEquals(visibility, game.findViewById(id).getVisibility());
        }
    }

    @Test
    public void interstitialShowsOverTheGameOpensThePromotedAppAndCloses() {
        MainActivity game = GameTest.launch();
        assertInterstitial(game, View.GONE);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertInterstitial(game, View.VISIBLE);

        game.findViewById(R.id.PelleTixAdInterstitial).performClick();
        assertEquals("market://details?id=com.example.houseapp"
                        + "&referrer=utm_source%3DSurpriseEggsbanner%26utm_medium%3DBannerAcme%26anid%3Dacme",
                shadowOf(game).getNextStartedActivity().getDataString());

        ComponentName promoted = new ComponentName("com.example.houseapp", "com.example.houseapp.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(promoted);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(promoted, launcher);
        game.findViewById(R.id.PelleTixAdInterstitial).performClick();
        assertEquals(promoted, shadowOf(game).getNextStartedActivity().getComponent());

        game.findViewById(R.id.btnClosePelleTixAdInterstitial).performClick();
        assertInterstitial(game, View.GONE);
    }

    @Test
    public void bannerOpensThePromotedAppsStorePageWhenNotInstalled() {
        MainActivity game = GameTest.launch();
        game.findViewById(R.id.PelleTixAdBanner).performClick();
        assertEquals("market://details?id=com.example.houseapp"
                        + "&referrer=utm_source%3DSurpriseEggsinterstitial%26utm_medium%3DInterstitialAcme%26anid%3Dacme",
                shadowOf(game).getNextStartedActivity().getDataString());
    }
}
