package lib.optimize.boost.appmanager.business.sort;

/**
 * Sorts the app manager list. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AppManagerSorter {
}
