/*
 * Plain data holder of public fields, including an updatedAt timestamp and an enabled flag, with
 * no behavior.
 */
package model;

public class CachedItem {
    public long updatedAt;
    public int limit;
    public String name;
    public int interval;
    public int count;
    public int level;
    public boolean enabled;
    public int rate;
    public String url;
}
