package app.reward.coin;

/**
 * Marker interface of the gold coin store.
 */
public interface GoldCoinApi {

}
