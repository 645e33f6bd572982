package lib.optimize.boost.dortero.business;

/**
 * Scans shortcuts. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class ShortcutScanTask {
}
