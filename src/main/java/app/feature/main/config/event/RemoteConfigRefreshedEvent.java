package app.feature.main.config.event;

/**
 * Posted on the EventBus after the remote config was refreshed from the server.
 */
public class RemoteConfigRefreshedEvent {
}
