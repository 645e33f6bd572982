/*
 * Banner ad callback adding one onAdEvent hook to AdCallback.
 */
package app.ads.provider.callback;

public interface BannerCallback extends AdCallback{
    void onAdEvent();
}
