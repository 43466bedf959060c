/*
 * Picks a random toy sound or looks up a raw sound by name, then plays it on a new thread through
 * SoundPlayer. From the second sound on, the previous player is released first.
 */
package pelletix.com.surpriseeggsclassic;

import android.content.Context;

import java.util.Random;

public final class ToySoundPlayer {
    Random random;
    int toyIndex;
    int beepNumber;
    private Runnable playerTask;

    private int pickRandomToySound(Context context) {
        random = new Random();
        // nextInt(4) + 1 gives 1 to 4, so the name is one of toy_sound_1 through toy_sound_4.
        toyIndex = random.nextInt(4) + 1;
        return getRawResourceId(context,"toy_sound_" + String.valueOf(toyIndex));
    }

    static int getRawResourceId(Context context, String resName) {
        // getIdentifier returns 0 when no raw resource has that name.
        return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
    }

    public final void playRandomToy(Context context) {
        int resId = pickRandomToySound(context);
        playSound(context, resId);
    }

    final void playSound(Context context, int resId) {
        // On the first call no task exists yet, so there is nothing to release.
        if (playerTask != null) {
            SoundPlayer.releasePlayer();
        }
        playerTask = new SoundPlayer(context, resId);
        // Each sound runs on its own thread; SoundPlayer lets one thread at a time use the player.
        new Thread(playerTask).start();
    }

    public final void playSoundByName(Context context, String resName) {
        int resId = getRawResourceId(context, resName);
        playSound(context, resId);
    }
}
