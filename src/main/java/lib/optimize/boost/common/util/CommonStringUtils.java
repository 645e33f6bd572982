package lib.optimize.boost.common.util;

/**
 * Common string helpers. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class CommonStringUtils {
}
