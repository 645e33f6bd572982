package model;

/**
 * A reward entry of the home page: what the server configures for it (resource, reward type,
 * count, interval) and its local state (received, countdown timing). Public fields only.
 */
public class ConfigItem {
    public String resourceId;
    public String rewardType;
    public int count;
    public long interval;
    // countdown: its length, the time left and the time of the last tick; it runs while received
    public long lastTime;
    public long remainingTime;
    public long lastTimingDate;
    public boolean received;

    public boolean isReceived() {
        return received;
    }
}
