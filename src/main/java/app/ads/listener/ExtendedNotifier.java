/*
 * Notifier subtype that adds no methods, giving a narrower type only.
 */
package app.ads.listener;

public interface ExtendedNotifier extends Notifier {

}
