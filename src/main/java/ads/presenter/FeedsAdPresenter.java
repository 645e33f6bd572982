/*
 * Loadable presenter for feeds ads placed in a host container; pause, resume and onKeyDown forward
 * directly to the abstract onHost hooks and handleKeyDown that subclasses implement.
 */
package ads.presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.ads.listener.Notifier;

public abstract class FeedsAdPresenter extends LoadableAdPresenter<Notifier> {

    public ViewGroup container;

    @Override
    public abstract void destroy(Context context);

    public abstract void onHostPause();
    public abstract void onHostResume();
    public abstract void onHostDestroy();

    /**
     * Returning true marks the key as consumed, and FeedsAdActivity then skips its default key
     * handling.
     */
    public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    public void pause() {
        onHostPause();
    }

    public void resume() {
        onHostResume();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKeyDown(keyCode, event);
    }
}
