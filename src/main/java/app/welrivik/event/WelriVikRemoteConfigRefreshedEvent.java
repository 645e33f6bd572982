package app.welrivik.event;

/**
 * Posted when the net-earn remote config has been refreshed.
 */
public class WelriVikRemoteConfigRefreshedEvent {
}
