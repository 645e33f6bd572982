package lib.base.common.util;

/**
 * Process helpers. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class ProcessHelper {
}
