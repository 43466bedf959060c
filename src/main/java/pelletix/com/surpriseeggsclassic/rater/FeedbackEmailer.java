package pelletix.com.surpriseeggsclassic.rater;

import android.app.Activity;

/**
 * Holds the activity that the feedback e-mail is built and sent from.
 */
public final class FeedbackEmailer {
    /**
     * This may be null, and then FeedbackClickListener sends no email.
     */
    final Activity activity;

    public FeedbackEmailer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Capitalises the first letter, e.g. "samsung" gives "Samsung".
     */
    static String formatDeviceName(String name) {
        // Null or empty input gives an empty string, which avoids charAt(0) on nothing.
        if (name == null || name.isEmpty()) {
            return "";
        }
        // Only the first character changes, so "m-1" gives "M-1".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
