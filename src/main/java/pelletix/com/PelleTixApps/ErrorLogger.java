/*
 * Holds an error-logging hook whose method body is empty.
 */
package pelletix.com.PelleTixApps;

public final class ErrorLogger {
    private static boolean enabled = true;

    public static void logError() {
        // Intentionally does nothing
    }
}
