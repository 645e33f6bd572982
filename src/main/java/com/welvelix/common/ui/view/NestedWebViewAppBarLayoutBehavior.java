/*
 * An AppBarLayout behavior that, before the normal pre-scroll handling, tells a NestedWebView
 * whether its top has reached the bottom of the app bar's header. The header is found once, as the
 * first Toolbar in a depth-first search or else the app bar's first child, and kept in
 * mHeaderView. The header bottom and the web view top are compared in screen coordinates. The
 * result goes to updateNestedScrollState along with the scroll delta, while other target types go
 * straight to the default handling.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class NestedWebViewAppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * Cached after the first lookup and only looked up again while it is null, so it stays tied to
     * the first app bar that found one.
     */
    public View mHeaderView;

    public NestedWebViewAppBarLayoutBehavior() {
        super();
    }

    public NestedWebViewAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Toolbar findToolbar(ViewGroup viewGroup) {
        // Depth-first in child order, so a Toolbar nested inside an earlier child is found before
        // a direct Toolbar child that comes later.
        for (int i = 0, c = viewGroup.getChildCount(); i < c; ++i) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof Toolbar) {
                return (Toolbar) child;
            } else if (child instanceof ViewGroup) {
                Toolbar toolbar = findToolbar((ViewGroup) child);
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        if (target instanceof NestedWebView) {
            if (mHeaderView == null) {
                if ((mHeaderView = findToolbar(child)) == null) {
                    mHeaderView = child.getChildCount() > 0 ? child.getChildAt(0) : null;
                    if (mHeaderView == null) {
                        // With an empty app bar no state is updated, and super.onNestedPreScroll
                        // is not called for this event.
                        return;
                    }
                }
            }
            int[] headerLocation = new int[2], webViewLocation = new int[2];
            mHeaderView.getLocationOnScreen(headerLocation);
            // The screen y of the header's bottom edge: a header top of 100 with height 56 gives
            // 156.
            int headerBottom = headerLocation[1] + mHeaderView.getHeight();

            target.getLocationOnScreen(webViewLocation);
            int[] appLayoutLocation = new int[2];
            child.getLocationOnScreen(appLayoutLocation);
            NestedWebView webView = (NestedWebView) target;
            // The web view counts as at the edge once its top is at or above the header bottom.
            // With a header bottom of 156, a web view top of 156 or less passes true.
            if (webViewLocation[1] <= headerBottom) {
                webView.updateNestedScrollState(true, dy);
            } else {
                webView.updateNestedScrollState(false, dy);
            }
        }
        // The default app bar handling runs after the state update, so the web view's state is
        // already set for the move this pre-scroll belongs to.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
