/*
 * Declares a final, memberless class that cannot be subclassed and holds no state or behavior.
 */
package pelletix.com.surpriseeggsclassic.dialog;

public final class AgeDialog {
}
