/*
 * An empty final class with only Java's implicit public no-argument constructor and no fields.
 */
package pelletix.com.surpriseeggsclassic.rater;

public final class RatingDialogs {
}
