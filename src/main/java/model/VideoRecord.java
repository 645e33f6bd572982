/*
 * Holds one video record; VideoInfoJsonCodec converts all six of its fields to and from JSON.
 */
package model;

public class VideoRecord {
    public String resourceId;
    public long timing;
    public int count;
    public boolean watched;
    public long lastTimingDate;
    public long interval;
}
