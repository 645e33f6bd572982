package lib.optimize.boost.appmanager.business;

/**
 * Store of the app manager. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AppManagerStore {
}
