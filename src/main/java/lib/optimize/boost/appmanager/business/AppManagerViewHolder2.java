package lib.optimize.boost.appmanager.business;

/**
 * View holder of the app manager list. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class AppManagerViewHolder2 {
}
