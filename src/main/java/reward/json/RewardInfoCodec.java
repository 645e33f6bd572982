/*
 * Declares an empty interface that RewardInfoJsonParser implements.
 */
package reward.json;

public interface RewardInfoCodec {}
