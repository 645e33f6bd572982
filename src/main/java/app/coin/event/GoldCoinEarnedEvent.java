package app.coin.event;

/**
 * Posted on the EventBus after the user has earned gold coins.
 */
public class GoldCoinEarnedEvent {
}
