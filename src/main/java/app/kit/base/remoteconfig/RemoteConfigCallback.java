package app.kit.base.remoteconfig;

/**
 * Receives the ready and refresh notices of the remote config.
 */
public interface RemoteConfigCallback {
}
