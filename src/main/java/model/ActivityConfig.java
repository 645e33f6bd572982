/*
 * Plain data holder with public fields for one activity entry, plus a getter that returns count
 * unchanged.
 */
package model;

public class ActivityConfig {
    public String title;
    public String url;
    public int count;
    public int rate;
    public boolean enabled;
    public int limit;
    public boolean done;
    public long lastTime;
    public int progress;
    public int interval;
    public int total;

    public int getCount() {
        return count;
    }
}
