/*
 * Holds one video config entry; parseVideoConfigs fills all three of its fields from JSON.
 */
package model;

public class VideoConfig {
    public String resourceId;
    public int count;
    public long interval;
}
