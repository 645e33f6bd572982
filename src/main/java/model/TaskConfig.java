/*
 * Plain data holder for one task entry, with no behavior.
 */
package model;

public class TaskConfig {
    public String taskId;
    public int count;
    public int progress;
    public String title;
    public int interval;
    public int limit;
    public int rewardAmount;
}
