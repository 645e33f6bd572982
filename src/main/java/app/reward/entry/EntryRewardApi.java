package app.reward.entry;

/**
 * Marker interface of the entry reward store.
 */
public interface EntryRewardApi {

}
