package model;

/**
 * The newcomer reward as the homepage reply sends it in "newcomer".
 */
public class NewcomerTaskInfo {
    public String resourceId;
    public int maxCount;
    public int count;
    public int rewardedCount;
    public int rate;
    public String taskId;
    public int taskType;
}
