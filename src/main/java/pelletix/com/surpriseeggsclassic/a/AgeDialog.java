package pelletix.com.surpriseeggsclassic.a;

/**
 * Holder for the age prompt's button handler.
 */
public final class AgeDialog {
}
