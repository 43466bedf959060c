package pelletix.com.surpriseeggsclassic;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * All state is static, so the newest constructor call sets the context and resource used by every
 * run.
 */
public final class SoundPlayer implements Runnable {
    private static Context appContext;
    private static int soundResId;
    public static MediaPlayer mediaPlayer;

    public SoundPlayer(Context soundPlayerContext, int resId) {
        appContext = soundPlayerContext;
        soundResId = resId;
    }

    /**
     * Errors here are swallowed, and the field is cleared only when release finishes.
     */
    public static void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {

        }
    }

    public final void run() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // create returns null for a bad id. The null call below then throws and leads into the
            // catch, which retries once.
            mediaPlayer = MediaPlayer.create(appContext, soundResId);
            mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());
            mediaPlayer.start();
        } catch (Exception ex) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                ex.printStackTrace();
                // The retry uses the same resource, so a bad id fails again and is dropped
                // silently.
                mediaPlayer = MediaPlayer.create(appContext, soundResId);
                mediaPlayer.setOnCompletionListener(new StopOnCompletionListener());
                mediaPlayer.start();
            } catch (Exception ex2) {
            }
        }
    }

    /**
     * Frees the shared player once playback ends, so the next sound starts from null.
     */
    final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

        public final void onCompletion(MediaPlayer mp) {
            releasePlayer();
        }
    }

    final class StopOnCompletionListener implements MediaPlayer.OnCompletionListener {

        public final void onCompletion(MediaPlayer mp) {
            releasePlayer();
        }
    }
}
