package pelletix.com.surpriseeggsclassic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the game as Android's launcher does, from the manifest's
 * launcher intent, plays the taps given in -Dplay ("tap" on the big egg, "eggN" on slot N, "wait"
 * for ten seconds), and draws each screen to target/screenN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        draw(activity, 0);
        String[] steps = System.getProperty("play", "").trim().split("\\s+");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.equals("tap")) {
                activity.findViewById(R.id.eggButton).performClick();
            } else if (step.startsWith("egg")) {
                activity.findViewById(R.id.activity_main).findViewWithTag(step.substring(3)).performClick();
            } else if (step.equals("wait")) {
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            } else {
                continue;
            }
            ShadowLooper.idleMainLooper();
            draw(activity, i + 1);
        }
    }

    private static void draw(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/screen" + n + ".png");
    }
}
