package app.accessibility;

/**
 * Performs taps for the accessibility-driven permission auto-grant. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AccessibilityGestureClicker {
}
