package app.accessibility;

/**
 * Bridge between the accessibility auto-grant scripts and the app. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class JsBridge {
}
