/*
 * Plain data holder of public count and timing fields, with no behavior.
 */
package model;

public class TimingInfo {
    public int count;
    public long lastTime;
    public int interval;
    public int limit;
}
