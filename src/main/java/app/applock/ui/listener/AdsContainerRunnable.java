/*
 * Picks a native ad size from the measured height of the lock screen's top card and asks
 * LockingView.showAd to fill the given container. The height is read when run executes, so a run
 * before layout reads 0 and shows no ad.
 */
package app.applock.ui.listener;

import android.view.ViewGroup;

import app.util4.DensityUtils;

public class AdsContainerRunnable implements Runnable {
    public final LockingView.DragListenerImpl holder;
    public final ViewGroup container;

    public AdsContainerRunnable(LockingView.DragListenerImpl dragListenerImpl, ViewGroup viewGroup) {
        this.holder = dragListenerImpl;
        this.container = viewGroup;
    }

    @Override
    public void run() {
        float heightDp = DensityUtils.pxToDp(this.holder.lockingView.getContext(), this.holder.lockingView.topCardContainer.getHeight());
        LockingView.LOG.debug("Ads Container height: " + heightDp);
        // Thresholds are in dp: below 180 shows no ad, 180 up to 250 uses the small placement, and
        // 250 or more uses the normal one. For example, 200 dp selects NB_AppLockTopSmall.
        if (heightDp < 180.0f) {
            LockingView.LOG.debug("Top card height is too small, don't show ads.");
        } else if (heightDp < 250.0f) {
            LockingView.LOG.debug("Top card height is small, show small ads.");
            LockingView.showAd(this.holder.lockingView, this.container, "NB_AppLockTopSmall");
        } else {
            LockingView.LOG.debug("Top card height is small, show normal ads.");
            LockingView.showAd(this.holder.lockingView, this.container, "NB_AppLockTop");
        }
    }
}
