/*
 * Plays one raw sound resource through a static MediaPlayer shared by all instances.
 * ToySoundPlayer runs each instance on its own thread. run releases any current player, creates a
 * player for its resource and starts it. When playback completes, a listener calls releasePlayer,
 * which clears the shared field.
 */
package pelletix.com.surpriseeggsclassic;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Each instance plays its own resource. The player is shared, so every use of it holds the class
 * lock.
 */
public final class SoundPlayer implements Runnable {
    private Context appContext;
    private int soundResId;
    /**
     * Null when no player exists; in the code shown, only run and releasePlayer assign it.
     */
    public static MediaPlayer mediaPlayer;

    public SoundPlayer(Context soundPlayerContext, int resId) {
        appContext = soundPlayerContext;
        soundResId = resId;
    }

    /**
     * Errors here are swallowed; when stop or reset fails, the player is still released and
     * cleared.
     */
    public static synchronized void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void run() {
        synchronized (SoundPlayer.class) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // MediaPlayer.create returns null when it fails, so the next line then throws and
                // control moves to the retry in the catch block.
                mediaPlayer = MediaPlayer.create(appContext, soundResId);
                mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());
                mediaPlayer.start();
            } catch (Exception ex) {
                // One retry: the half-built player is released and creation is tried again; if
                // that fails too, releasePlayer clears the field.
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    ex.printStackTrace();
                    mediaPlayer = MediaPlayer.create(appContext, soundResId);
                    mediaPlayer.setOnCompletionListener(new StopOnCompletionListener());
                    mediaPlayer.start();
                } catch (Exception ex2) {
                    // This thread already holds the class lock, and Java locks are reentrant, so
                    // this synchronized call does not block.
                    releasePlayer();
                }
            }
        }
    }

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
