package app.remoteconfig;

/**
 * The client facts the config reader picks localized and conditional values by.
 */
public class AppInfo {

    public String region;

    public AppInfo(String region) {
        this.region = region;
    }
}
