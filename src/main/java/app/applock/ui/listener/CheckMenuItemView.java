/*
 * A popup menu row with a title and a checkbox. The checkbox alone holds the checked state, which
 * the toggle listeners read, flip and report through the locking callback.
 */
package app.applock.ui.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;

public class CheckMenuItemView extends FrameLayout {
    public CheckBox checkBox;
    public TextView titleView;

    public CheckMenuItemView(Context context) {
        super(context);
        // With attachToRoot true, the inflated layout becomes a child of this view, so root finds
        // both widgets.
        View root = LayoutInflater.from(context).inflate(LayoutRes.view_item_locking_view_title_bar_check_menu, this, true);
        this.titleView = root.findViewById(IdRes.tv_title);
        this.checkBox = root.findViewById(IdRes.cb_enabled);
    }

    public boolean isMenuChecked() {
        return this.checkBox.isChecked();
    }

    public void setMenuChecked(boolean isChecked) {
        this.checkBox.setChecked(isChecked);
    }
}
