package app.welrivik.event;

/**
 * Posted on the default EventBus after the reward server confirmed a reward.
 */
public class RewardReceivedEvent {
}
