/*
 * Returns true for every touch event, consuming it so that views under the grant overlay never
 * receive it.
 */
package app.appmanager.ui.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 类描述：拦截授权提示层上的触摸事件
 */
public class GrantTouchBlocker implements View.OnTouchListener {
    public GrantTouchBlocker(AppManagerListFragment fragment) { }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
