package app.boost.main.ads.event;

/**
 * Posted on the default EventBus when a native-and-banner ad has loaded, so a screen that shows
 * one can place it.
 */
public class NativeAndBannerAdLoadedEvent {
}
