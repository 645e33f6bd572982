package lib.optimize.boost.common.ui.dialog;

/**
 * Common confirm dialog. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class CommonConfirmDialog {
}
