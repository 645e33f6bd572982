package app.scanmodel;

/**
 * Region of the cloud scan server.
 */
public enum ServerRegion {
    INTL,
    CHN
}
