package app.ads;

/**
 * Holds the logger of the ad module. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AdLoggerHolder {
}
