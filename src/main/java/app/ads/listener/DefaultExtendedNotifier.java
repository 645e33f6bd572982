/*
 * Notifier whose onEvent does nothing; other hooks keep Notifier defaults.
 */
package app.ads.listener;

public class DefaultExtendedNotifier implements ExtendedNotifier {

    @Override
    public void onEvent() {
    }
}
