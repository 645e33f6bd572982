package model;

/**
 * A reward task: its identity (id, key, resource), its reward and how often it can be done, and
 * whether it is completed. Public fields only.
 */
public class TaskItem {
    public String id;
    public String resourceId;
    public String name;
    public int taskType;
    public int count;
    public int rewardedCount;
    public int maxCount;
    public boolean completed;
    public long completedDate;
}
