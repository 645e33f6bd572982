/*
 * A plain popup menu row. setTitle puts both the string resource and the click listener on the
 * inflated title TextView, not on this FrameLayout.
 */
package app.applock.ui.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;

public class MenuItemView extends FrameLayout {
    public TextView titleView;

    public MenuItemView(Context context) {
        super(context);
        this.titleView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.view_item_locking_view_title_bar_menu, this, true).findViewById(IdRes.tv_title);
    }

    public void setTitle(int resId, View.OnClickListener onClickListener) {
        this.titleView.setText(resId);
        this.titleView.setOnClickListener(onClickListener);
    }
}
