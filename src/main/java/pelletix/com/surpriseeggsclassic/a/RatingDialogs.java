package pelletix.com.surpriseeggsclassic.a;

/**
 * Holder for the rating prompt's button handlers.
 */
public final class RatingDialogs {
}
