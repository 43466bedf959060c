/*
 * Plays shake, rotate and zoom animations on an egg image. Each animation is loaded from resources
 * on first use and reset on later runs. The animations are cached per EggAnimator instance, not
 * per view, so one instance reuses the same Animation objects for whatever ImageView is passed in.
 */
package pelletix.com.surpriseeggsclassic;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Random;

public final class EggAnimator {
    Animation rotateLeft;
    int animationType;
    Random random = new Random();
    private Animation shakeAnimation;
    private Animation rotateRightAnimation;
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;

    /**
     * Only one animation slot exists per view, so the zoom-out starts once the zoom-in has run.
     */
    final void zoomEgg(Context context, ImageView currentEgg) {
        // Zoom in and out of the egg image
        if (zoomInAnimation != null && zoomOutAnimation != null) {
            // On later calls both are reset, so they replay from the start.
            zoomInAnimation.reset();
            zoomOutAnimation.reset();
        } else {
            zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
            zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomout);
            currentEgg.setAnimation(zoomInAnimation);
            currentEgg.setAnimation(zoomOutAnimation);
        }
        // The zoom-out is posted with a delay equal to the zoom-in's duration, read from the
        // loaded resource, so it replaces the zoom-in just as that one ends.
        currentEgg.startAnimation(zoomInAnimation);
        currentEgg.postDelayed(new Runnable() {
            public void run() {
                currentEgg.startAnimation(zoomOutAnimation);
            }
        }, zoomInAnimation.getDuration());
    }

    public final void rotateRight(Context context, ImageView currentEgg) {
        // Loaded once; later calls reset the same object so startAnimation replays it from the
        // beginning.
        if (rotateRightAnimation == null) {
            rotateRightAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_right);
            currentEgg.setAnimation(rotateRightAnimation);
        } else {
            rotateRightAnimation.reset();
        }
        currentEgg.startAnimation(rotateRightAnimation);
    }

    public final void shakeEgg(Context context, ImageView currentEgg) {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
            currentEgg.setAnimation(shakeAnimation);
        } else {
            shakeAnimation.reset();
        }
        currentEgg.startAnimation(shakeAnimation);
        currentEgg.startAnimation(shakeAnimation);
    }
}
