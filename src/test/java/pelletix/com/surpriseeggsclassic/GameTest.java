/*
 * Robolectric tests that play the egg game through MainActivity. They cover the board mix per
 * level, the unwrapping stages of the big egg and the toy it reveals. They also cover the move to
 * the next level once every egg is open and the hand-off to the Completed screen after level ten.
 * Sounds are checked by recording each MediaPlayer data source in a set and polling it, since
 * playback runs on other threads. Images are checked by the resource name a view's drawable was
 * created from.
 */
package pelletix.com.surpriseeggsclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Concurrent because the media info provider adds to it from the threads that set data
     * sources, while the test thread reads it.
     */
    private final Set<DataSource> played = ConcurrentHashMap.newKeySet();
    private MainActivity game;

    /** Launches the game from the manifest's launcher intent, the age already given. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored age keeps the birth-year prompt from showing; commit writes it before the
        // activity starts reading.
        context.getSharedPreferences("userAgeSurpriseEggsClassic", Context.MODE_PRIVATE).edit()
                .putLong("userAge", 7).commit();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Also checks that the manifest's launcher entry points at MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String imageOf(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // Gives the entry name of the resource the drawable came from, e.g. "kinder_egg_1"; the
        // view must be an ImageView whose drawable was set from a resource.
        return view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    @Before
    public void setUp() {
        // The host's part: media info for every data source, as a device's decoder would give.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // A 100 ms duration with no preparation delay for each source.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // Lets started view animations run, so getAnimation reflects what the game started.
        ShadowView.setUseRealViewAnimations(true);
        game = launch();
    }

    private View slot(int n) {
        // The 24 board slots carry the tags "1" to "24" under the root layout.
        return game.findViewById(R.id.activity_main).findViewWithTag(String.valueOf(n));
    }

    private String egg() {
        return imageOf(game.findViewById(R.id.eggButton));
    }

    private void tap() {
        game.findViewById(R.id.eggButton).performClick();
        // Runs what the tap posted to the main looper before the next check.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the sound threads until one of the named raw sounds reached MediaPlayer. */
    private void assertPlayedOneOf(String prefix, int from, int to) throws InterruptedException {
        // Polls up to 250 times with 20 ms pauses, about five seconds in all.
        for (int i = 0; i < 250; i++) {
            for (int n = from; n <= to; n++) {
                // With a range, each numbered name is tried, e.g. ("beep", 1, 9) tries beep1 to
                // beep9; with 0 and 0 the prefix is the whole name.
                String sound = to > from ? prefix + n : prefix;
                // Matches the android.resource URI built from the raw resource id, the form the
                // player is expected to get.
                if (played.contains(DataSource.toDataSource(game, Uri.parse("android.resource://" + game.getPackageName()
                        + "/" + game.getResources().getIdentifier(sound, "raw", game.getPackageName()))))) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(prefix + " not played");
    }

    private void assertPlayed(String... sounds) throws InterruptedException {
        for (String sound : sounds) {
            assertPlayedOneOf(sound, 0, 0);
        }
    }

    private Map<String, Integer> board() {
        Map<String, Integer> mix = new HashMap<>();
        for (int n = 1; n <= 24; n++) {
            // Counts how many slots show each image name; the counts always add up to 24.
            mix.merge(imageOf(slot(n)), 1, Integer::sum);
        }
        return mix;
    }

    @Test
    public void startShowsLevelOneBoardWithEggOneBig() {
        Map<String, Integer> expected = new HashMap<>();
        for (String type : new String[]{"kinder_egg", "frozen_egg", "barbie_egg", "spider_egg"}) {
            expected.put(type, 6);
        }
        assertEquals(expected, board());
        // The big egg shows slot 1's type at stage 1, e.g. "frozen_egg" becomes "frozen_egg_1".
        assertEquals(imageOf(slot(1)).replace("_egg", "_egg_1"), egg());
        RelativeLayout.LayoutParams ad = (RelativeLayout.LayoutParams) game.findViewById(R.id.adViewLayout).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, ad.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void tapsUnwrapTheEggThenTheToyComesOutAndPlays() throws InterruptedException {
        String type = egg().replace("_egg_1", "");
        // Stages 2 and 3 keep the egg's own type, while stages 4 and 5 use the kinder images for
        // every type.
        String[] stages = {type + "_egg_2", type + "_egg_3", "kinder_egg_4", "kinder_egg_5"};
        for (int stage = 1; stage <= 4; stage++) {
            tap();
            assertEquals(stages[stage - 1], egg());
            assertPlayed("unwrap_" + stage);
        }

        // The fifth tap opens the egg: a numbered toy, both egg halves shown, a spinning effect
        // and the opening sound.
        tap();
        String toy = egg();
        assertTrue(toy, toy.matches("toy\\d+"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.eggBack).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.eggfront).getVisibility());
        assertNotNull(game.findViewById(R.id.imgEffect).getAnimation());
        assertPlayed("open_egg");

        // The sixth tap puts the toy in the slot as its small image, marks index 0 open and
        // records the toy as used.
        tap();
        assertEquals(toy, egg());
        assertEquals(toy + "_small", imageOf(slot(1)));
        assertTrue(game.eggOpened[0]);
        assertTrue(game.usedToys.contains(toy));
        assertEquals(View.GONE, game.findViewById(R.id.eggBack).getVisibility());
        assertPlayedOneOf("toy_sound_", 1, 4);

        for (int i = 0; i < 2; i++) {
            // Clearing first means a non-null animation afterwards proves this tap started a new
            // one, while the toy stays.
            game.findViewById(R.id.eggButton).clearAnimation();
            tap();
            assertNotNull(game.findViewById(R.id.eggButton).getAnimation());
            assertEquals(toy, egg());
        }
        // The ninth tap brings back a fresh egg at stage 1.
        tap();
        assertTrue(egg(), egg().endsWith("_egg_1"));
    }

    @Test
    public void aSoundAskedForJustBeforeAnotherStillPlaysItsOwn() throws InterruptedException {
        // Building a second player before the first runs must not change the sound the first one
        // plays.
        Runnable first = new SoundPlayer(game, R.raw.unwrap_1);
        new SoundPlayer(game, R.raw.unwrap_2);
        first.run();
        assertPlayed("unwrap_1");
    }

    @Test
    public void withEveryToyFoundTheFallbackToyComesOutOfTheBox() {
        // Marks toy1 to toy146 as used, which the test treats as every toy being found.
        for (int n = 1; n <= 146; n++) {
            game.usedToys.add("toy" + n);
        }
        for (int i = 0; i < 5; i++) {
            tap();
        }
        // Five taps open the egg and should show the fallback toy, which the next tap then puts in
        // slot 1.
        assertEquals("toy83", egg());
        tap();
        assertEquals("toy83", egg());
        assertEquals("toy83_small", imageOf(slot(1)));
    }

    @Test
    public void choosingAnUnopenedEggShowsItAndAnOpenedOneBeepsAndShakes() throws InterruptedException {
        slot(5).performClick();
        assertEquals(imageOf(slot(5)).replace("_egg", "_egg_1"), egg());
        // Slot 5 is index 4 in eggOpened; six taps take it from stage 1 to the placed toy.
        for (int i = 0; i < 6; i++) {
            tap();
        }
        assertTrue(game.eggOpened[4]);

        // Choosing an egg already opened should shake the slot and play one of beep1 to beep9.
        slot(5).performClick();
        assertNotNull(slot(5).getAnimation());
        assertPlayedOneOf("beep", 1, 9);

        // Choosing the next egg stops the toy's spinning effect.
        slot(6).performClick();
        assertNull(game.findViewById(R.id.imgEffect).getAnimation());
    }

    private void openLastEgg() {
        // Marks the first 23 eggs open directly, so only slot 24 needs its six taps to finish the
        // board.
        for (int i = 0; i < 23; i++) {
            game.eggOpened[i] = true;
        }
        slot(24).performClick();
        for (int i = 0; i < 6; i++) {
            tap();
        }
    }

    @Test
    public void allEggsOpenGivesTheNextLevelWithItsMixAndBackground() {
        openLastEgg();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's start-again button should close it and move the game to level 2.
        popup.getContentView().findViewById(R.id.btnStartAgain).performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, game.level);

        Map<String, Integer> expected = new HashMap<>();
        // Level 2 keeps 18 eggs of the first four types and adds 2 nemo and 4 frozendisney eggs,
        // 24 in all; some names carry the stage suffix and some do not.
        expected.put("kinder_egg", 5);
        expected.put("frozen_egg", 5);
        expected.put("barbie_egg", 4);
        expected.put("spider_egg", 4);
        expected.put("nemo_egg_1", 2);
        expected.put("frozendisney_egg_1", 4);
        assertEquals(expected, board());
        assertBackground("lvl2bg");
        for (int i = 0; i < 24; i++) {
            assertFalse(game.eggOpened[i]);
        }
    }

    private void assertBackground(String name) {
        Drawable background = game.findViewById(R.id.activity_main).getBackground();
        assertEquals(name, game.getResources().getResourceEntryName(shadowOf(background).getCreatedFromResId()));
    }

    @Test
    public void everyLevelFillsTheBoardWithItsOwnBackground() {
        String[] backgrounds = {"bg2", "lvl2bg", "lvl3bg", "lvl4bg", "lvl5bg", "lvl6bg", "lvl7bg", "lvl8bg", "lvl9bg", "lvl5bg"};
        for (int level = 1; level <= 10; level++) {
            game.level = level;
            // Sets the level directly and rebuilds, skipping play; level 10 reuses the level 5
            // background.
            game.setupBoard();
            assertBackground(backgrounds[level - 1]);
        }
        // Level 10 has no kinder quota: the reset before it keeps the earlier levels' quotas out.
        Map<String, Integer> expected = new HashMap<>();
        for (String type : new String[]{"cars", "cats", "birds", "dwarf", "kinder2", "animal2"}) {
            expected.put(type + "_egg_1", 2);
        }
        expected.put("girls_egg", 4);
        expected.put("sport_egg_1", 8);
        // Six types with 2 each, 4 girls and 8 sport eggs fill the 24 slots.
        assertEquals(expected, board());
    }

    @Test
    public void pastLevelTenTheCompletedScreenOpensAndTheLevelIsOneAgain() {
        game.level = 10;
        openLastEgg();
        // Finishing level 10 resets the level and the board to level 1 and starts the Completed
        // screen.
        assertEquals(1, game.level);
        // Back from the Completed screen, a new level 1 board waits.
        assertBackground("bg2");
        for (boolean opened : game.eggOpened) {
            assertFalse(opened);
        }
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(Completed.class.getName(), next.getComponent().getClassName());

        Activity completed = Robolectric.buildActivity(Completed.class, next).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // The play-again button is found by its text and should start MainActivity again.
        completed.getWindow().getDecorView().findViewsWithText(buttons,
                completed.getString(R.string.play_again), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(completed).getNextStartedActivity().getComponent().getClassName());
    }
}
