package app.remoteconfig;

/**
 * What the remote config knows of this client: its random user number (for percentage roll-outs),
 * region, channels and install time, and the product it belongs to.
 */
public class ConfigParams {

    public final int userRandomNumber;
    public final String region;
    /** The channel the build was made for. */
    public final String channel;
    /** The channel the app was installed from. */
    public final String installChannel;
    public final long installTime;

    public String productCode;
    public String productName;

    public ConfigParams(int userRandomNumber, String region, String channel, String installChannel, long installTime) {
        this.userRandomNumber = userRandomNumber;
        this.region = region;
        this.channel = channel;
        this.installChannel = installChannel;
        this.installTime = installTime;
    }
}
