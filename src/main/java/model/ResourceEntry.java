/*
 * Plain data holder of public fields for one resource entry, with no behavior.
 */
package model;

public class ResourceEntry {
    public String resourceId;
    public int count;
    public long lastTime;
    public int interval;
    public String name;
}
