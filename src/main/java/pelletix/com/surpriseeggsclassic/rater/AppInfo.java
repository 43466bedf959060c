/*
 * Looks up this app's own version name and display label through the package manager; a failed
 * lookup of the app's own package yields an empty version name instead of an exception.
 */
package pelletix.com.surpriseeggsclassic.rater;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version name and label, for the feedback e-mail.
 */
public final class AppInfo {

    static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
