package lib.optimize.boost.appmanager.business;

/**
 * Cache of the app manager. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AppManagerCache {
}
