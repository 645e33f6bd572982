/*
 * Notifier with an empty onEvent; reset and onAdError keep their defaults.
 */
package app.ads.listener;

public class SimpleNotifier implements Notifier{
    @Override
    public void onEvent() {
    }
}
