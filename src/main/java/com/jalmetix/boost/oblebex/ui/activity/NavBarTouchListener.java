/*
 * Touch handler for the empty layer laid over full-screen video: a tap hides the navigation bar if
 * it is showing, and otherwise shows it and posts HideNavBarTask to hide it again 3 seconds later.
 */
package com.jalmetix.boost.oblebex.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class NavBarTouchListener implements View.OnTouchListener {
    public final WebBrowserActivity.FullscreenChromeClient chromeClient;
    public final WebBrowserActivity activity;

    public NavBarTouchListener(WebBrowserActivity.FullscreenChromeClient chromeClient, WebBrowserActivity activity) {
        this.chromeClient = chromeClient;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (WebBrowserActivity.FullscreenChromeClient.isNavigationBarVisible(this.chromeClient)) {
            WebBrowserActivity.FullscreenChromeClient.hideNavigationBar(this.chromeClient);
        } else {
            Activity activity = (WebBrowserActivity) this.chromeClient.getActivity();
            if (activity != null) {
                WebBrowserActivity.LOG.info("Show navigation bar");
                // Clears bits 2 and 4 of the current flags, the same two bits hideNavigationBar
                // sets, and keeps every other flag.
                int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility() & ~2 & ~4;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }

            Handler handler = new Handler();
            handler.postDelayed(new HideNavBarTask(this), 3000L);
        }

        // Returning false on a plain LinearLayout leaves the gesture unclaimed, so only its first
        // event reaches here and each tap toggles once.
        return false;
    }
}
