package app.ads;

/**
 * Manages the splash ad shown when the app starts. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AppStartSplashManager {
}
