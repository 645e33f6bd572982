/*
 * Rewarded ad base holding per-show state: a start time and loaded, rewarded and closed flags.
 * destroy resets startTime, closed and rewarded, leaves loaded unchanged, then marks the provider
 * destroyed and drops its callback.
 */
package app.ads.provider;

import android.content.Context;

import app.core.Logger;
import app.ads.provider.callback.RewardedCallback;

public abstract class RewardedAdProvider
    extends BaseAdProvider<RewardedCallback, Object> {
    public static final Logger LOG = Logger.create(Logger.tagOf(""));

    public long startTime;
    public boolean rewarded;
    public boolean closed;
    public boolean loaded;

    @Override
    public void destroy(Context context) {
        startTime = 0L;
        closed = false;
        rewarded = false;

        destroyed = true;
        callback = null;
    }

}
