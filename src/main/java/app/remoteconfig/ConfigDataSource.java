package app.remoteconfig;

/**
 * Where the config controller takes its client parameters and its ready callback from.
 */
public interface ConfigDataSource {
}
