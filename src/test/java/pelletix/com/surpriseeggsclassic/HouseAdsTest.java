/*
 * Robolectric tests of the game's own house ads, a banner and an interstitial that promote another
 * app. Each should open that app when it is installed, its store page otherwise, and the store's
 * web page when no store app can take the link. The expected links carry a referrer that differs
 * only by which ad was tapped.
 */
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
    /**
     * The interstitial's layout, image and close button, which should all share one visibility.
     */
    private static final int[] INTERSTITIAL =
            {R.id.PelleTixAdInterstitialLayout, R.id.PelleTixAdInterstitial, R.id.btnClosePelleTixAdInterstitial};

    private static final String BANNER_REFERRER =
            "&referrer=utm_source%3DSurpriseEggsbanner%26utm_medium%3DBannerAcme%26anid%3Dacme";
    private static final String INTERSTITIAL_REFERRER =
            "&referrer=utm_source%3DSurpriseEggsinterstitial%26utm_medium%3DInterstitialAcme%26anid%3Dacme";

    private static void assertInterstitial(MainActivity game, int visibility) {
        for (int id : INTERSTITIAL) {
            assertEquals(visibility, game.findViewById(id).getVisibility());
        }
    }

    @Test
    public void interstitialShowsOverTheGameOpensThePromotedAppAndCloses() {
        MainActivity game = GameTest.launch();
        assertInterstitial(game, View.GONE);
        // Advances the main looper clock by ten seconds, running the delayed work that should
        // bring up the interstitial.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertInterstitial(game, View.VISIBLE);

        game.findViewById(R.id.PelleTixAdInterstitial).performClick();
        // With the promoted app absent, the tap should go to its store link with the interstitial
        // referrer.
        assertEquals("market://details?id=com.example.houseapp" + INTERSTITIAL_REFERRER,
                shadowOf(game).getNextStartedActivity().getDataString());

        ComponentName promoted = new ComponentName("com.example.houseapp", "com.example.houseapp.Main");
        // Registering a launcher activity for the promoted package makes it count as installed, so
        // the next tap should start it instead.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(promoted);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(promoted, launcher);
        game.findViewById(R.id.PelleTixAdInterstitial).performClick();
        assertEquals(promoted, shadowOf(game).getNextStartedActivity().getComponent());

        // Closing should hide all three views again.
        game.findViewById(R.id.btnClosePelleTixAdInterstitial).performClick();
        assertInterstitial(game, View.GONE);
    }

    @Test
    public void bannerOpensThePromotedAppsStorePageWhenNotInstalled() {
        MainActivity game = GameTest.launch();
        game.findViewById(R.id.PelleTixAdBanner).performClick();
        assertEquals("market://details?id=com.example.houseapp" + BANNER_REFERRER,
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAStoreAppBothAdsOpenTheStoreWebPage() {
        MainActivity game = GameTest.launch();
        // Makes startActivity throw when nothing resolves the intent; only a browser for https
        // links is added, so the store link fails and the web page is expected.
        shadowOf(game.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, web);
        String page = "https://play.google.com/store/apps/details?id=com.example.houseapp";

        game.findViewById(R.id.PelleTixAdBanner).performClick();
        assertEquals(page + BANNER_REFERRER, shadowOf(game).getNextStartedActivity().getDataString());
        game.findViewById(R.id.PelleTixAdInterstitial).performClick();
        assertEquals(page + INTERSTITIAL_REFERRER, shadowOf(game).getNextStartedActivity().getDataString());
    }
}
