/*
 * Holds the reward fields that RewardInfoJsonParser fills from a nested rewardInfo JSON object.
 */
package model;

public class RewardInfo {
    public String resourceId;
    public int goldBalance;
    public int todayObtain;
    public int rewardLimitCount;
    public int maxDisplayAmount;
    public int rate;
    public long serverTime;
}
