/*
 * Rewarded ad callback adding onAdEvent; RewardedAdProvider is typed to it.
 */
package app.ads.provider.callback;

public interface RewardedCallback extends AdCallback{
    void onAdEvent();
}
