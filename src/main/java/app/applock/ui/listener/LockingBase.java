/*
 * An empty DefaultExtendedNotifier subclass, used as the ignored parameter type of
 * PasswordTextWatcher's constructor.
 */
package app.applock.ui.listener;

import app.ads.listener.DefaultExtendedNotifier;

public class LockingBase extends DefaultExtendedNotifier {
}
