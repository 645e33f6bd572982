package lib.optimize.boost.telsara.business.intercept;

/**
 * Helper of the notification interception. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class NotificationInterceptHelper {
}
