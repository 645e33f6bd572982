package app.ads;

/**
 * Base of the ad presenters. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AdPresenterBase {
}
