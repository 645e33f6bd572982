package app.ads.listener;

public interface Notifier {
    default void onEvent() {
    }

    /**
     * Called when the presenter is released.
     */
    default void reset() {
    }

    default void onAdError() {
    }
}
