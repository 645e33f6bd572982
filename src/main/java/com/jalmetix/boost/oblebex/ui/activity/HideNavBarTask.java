/*
 * Delayed check posted by NavBarTouchListener: it hides the navigation bar again only if the
 * activity's destroyed flag is false, full-screen video is still shown and the bar is visible.
 */
package com.jalmetix.boost.oblebex.ui.activity;

//隐藏导航栏
public class HideNavBarTask implements Runnable {
    public final NavBarTouchListener touchListener;

    public HideNavBarTask(NavBarTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        if (!this.touchListener.activity.destroyed &&
                this.touchListener.chromeClient.customView != null &&
                WebBrowserActivity.FullscreenChromeClient.isNavigationBarVisible(this.touchListener.chromeClient)) {
            WebBrowserActivity.FullscreenChromeClient.hideNavigationBar(this.touchListener.chromeClient);
        }

    }
}
