/*
 * Robolectric tests of the two prompts MainActivity can show: the birth-year dialog on a launch
 * with no stored age, and the rating dialog driven by a launch count in its own preferences file.
 * Each test sets up the stored age and count it needs. It then presses the dialog buttons and
 * checks the stored values, the started intents and whether the dialog is still showing.
 */
package pelletix.com.surpriseeggsclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    /**
     * The rating prompt's preferences, holding "launch_count" and "dontshowagain".
     */
    private final SharedPreferences rater = RuntimeEnvironment.getApplication()
            .getSharedPreferences("raterSurpriseEggsClassic", Context.MODE_PRIVATE);

    private static SharedPreferences agePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userAgeSurpriseEggsClassic", Context.MODE_PRIVATE);
    }

    private static AlertDialog answerAgePrompt(int yearsBack) {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        NumberPicker picker = dialog.findViewById(R.id.year_picker);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The picker should span the last 100 years up to the current one and start 19 years back.
        assertEquals(year - 100, picker.getMinValue());
        assertEquals(year, picker.getMaxValue());
        assertEquals(year - 19, picker.getValue());
        // Picks the year yearsBack before the current one; 0 picks the current year itself.
        picker.setValue(year - yearsBack);
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstLaunchAsksTheBirthYearAndLaterLaunchesSkipIt() {
        AlertDialog dialog = answerAgePrompt(19);
        assertEquals(19, agePrefs().getLong("userAge", 0));

        Robolectric.buildActivity(MainActivity.class).setup();
        // With an age stored, the second launch shows no new dialog, so the latest is still the
        // first one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pickingThisYearCountsAsAgeOne() {
        answerAgePrompt(0);
        // The current year would give a gap of 0, but the OK handler stores 1 for it.
        assertEquals(1, agePrefs().getLong("userAge", 0));
    }

    /** Resumes the game until the rating prompt shows, and gives the resume count then. */
    private long resumeUntilPrompt(ActivityController<MainActivity> game) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Each pause and resume is expected to count one launch; the loop stops once a dialog
        // other than the one seen before becomes the latest.
        while (ShadowAlertDialog.getLatestAlertDialog() == before) {
            game.pause().resume();
        }
        return rater.getLong("launch_count", 0);
    }

    @Test
    public void ratingPromptShowsOnThirdTenthAndFifteenthResumeUntilAnswered() {
        agePrefs().edit().putLong("userAge", 7).commit();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // The launch in setup alone should not yet bring up the prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(3, resumeUntilPrompt(game));
        // Remind me later only closes the prompt, so counting goes on to the next threshold.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnRemindMeLater).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(10, resumeUntilPrompt(game));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnRemindMeLater).performClick();
        assertEquals(15, resumeUntilPrompt(game));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Rate should close the prompt, open the store page for this package and set
        // dontshowagain.
        dialog.findViewById(R.id.btnRate).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=pelletix.com.surpriseeggsclassic", store.getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
        // Once dontshowagain is set, further resumes should neither raise the count past 15 nor
        // show a new dialog.
        for (int i = 0; i < 20; i++) {
            game.pause().resume();
        }
        assertEquals(15, rater.getLong("launch_count", 0));
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateWithoutAStoreAppClosesThePromptForGood() {
        agePrefs().edit().putLong("userAge", 7).commit();
        // With two launches stored, the launch in setup reaches three and the prompt shows at
        // once.
        rater.edit().putLong("launch_count", 2).commit();
        // Store intents now throw when unresolved; RateClickListener catches that, has already set
        // dontshowagain, and closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnRate).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void feedbackOpensAnEmailChooserWithDeviceAndVersionsAndStopsThePrompt() {
        agePrefs().edit().putLong("userAge", 7).commit();
        rater.edit().putLong("launch_count", 2).commit();
        ShadowBuild.setManufacturer("maker");
        // A model not starting with the manufacturer gives "Maker M-1": the manufacturer
        // capitalised, a space, then the model.
        ShadowBuild.setModel("M-1");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSendFeedback).performClick();

        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("Feedback on Surprise Eggs Classic", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Device: Maker M-1"));
        assertTrue(body, body.contains("Android version: " + Build.VERSION.RELEASE));
        assertTrue(body, body.contains("App version: 1.0"));
        assertTrue(rater.getBoolean("dontshowagain", false));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
