package model;

/**
 * A reward entry of the home page: what the server configures for it (resource, reward type,
 * count, interval) and its local state (received, countdown timing). Public fields only.
 */
public class ConfigItem {
    public String resourceId;
    public String rewardType;
    public int count;
    public int rewardedCount;
    public long interval;
    public long timing;
    public long lastTimingDate;
    public long lastTime;
    public boolean received;

    // countdown
    public boolean countingDown;
    public long startTime;
    public long remainingTime;
    public boolean running;
    public long totalMillis;
    public long remainingMillis;
    public long lastTickMillis;

    public boolean isReceived() {
        return received;
    }
}
