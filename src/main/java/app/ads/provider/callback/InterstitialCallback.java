/*
 * Interstitial callback adding onAdEvent; NativeAdProvider also uses this type.
 */
package app.ads.provider.callback;

public interface InterstitialCallback extends AdCallback{
    void onAdEvent();

}
