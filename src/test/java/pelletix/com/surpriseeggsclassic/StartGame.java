package pelletix.com.surpriseeggsclassic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): launches the game as Android's launcher does, from the manifest's
 * launcher intent, and plays the steps given in -Dplay: "tap" on the big egg, "eggN" on slot N,
 * "wait" for ten seconds, or the id of a button on the screen, its dialog or its popup; a screen
 * of the game that a step starts comes in front. Each screen is drawn to target/screenN.png, a dialog or popup over it to target/screenN-top.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        // The device's part: each sound gets its length, as a decoder would give it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, resume and visible, so views are laid out before the first
        // draw.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        draw(activity, 0);
        // Unset or blank -Dplay gives one empty step, which clicks nothing but still saves
        // screen1.png.
        String[] steps = System.getProperty("play", "").trim().split("\\s+");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.equals("wait")) {
                // Advances the clock, running messages delayed by up to ten seconds.
                ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            } else if (step.equals("tap")) {
                activity.findViewById(R.id.eggButton).performClick();
            } else if (step.matches("egg\\d+")) {
                // egg3 looks up the string tag "3"; a slot without that tag throws
                // NullPointerException.
                activity.findViewById(R.id.activity_main).findViewWithTag(step.substring(3)).performClick();
            } else if (!step.isEmpty()) {
                // A showing dialog or popup is searched first, then the activity's window.
                View top = top();
                int id = context.getResources().getIdentifier(step, "id", context.getPackageName());
                (top != null && top.findViewById(id) != null ? top : activity.getWindow().getDecorView())
                        .findViewById(id).performClick();
            }
            // Runs what the click posted before the started activity is read.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println(step + (next == null ? "" : " -> " + next));
            // Only explicit intents into this package open a screen; others are just printed.
            if (next != null && context.getPackageName().equals(next.getComponent() == null ? null : next.getComponent().getPackageName())) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            draw(activity, i + 1);
        }
    }

    /** The showing dialog's or popup's view, if any. */
    private static View top() {
        // A dismissed dialog may still come back as the latest, so isShowing decides; a showing
        // dialog wins over a popup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    private static void draw(Activity activity, int n) throws Exception {
        save(activity.getWindow().getDecorView(), "target/screen" + n + ".png");
        View top = top();
        if (top != null) {
            save(top, "target/screen" + n + "-top.png");
        }
    }

    private static void save(View view, String file) throws Exception {
        // A view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must exist, or opening the file fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file);
    }
}
