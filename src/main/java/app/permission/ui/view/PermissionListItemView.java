/*
 * List row with a title, a comment, a tinted background icon, and a status slot that shows either
 * a text button or an icon. The two status setters are exclusive: each makes its own view visible
 * and hides the other. The child views are found by id right after the base constructor runs.
 */
package app.permission.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.core.ui.view.ThinkListItemView;

public class PermissionListItemView extends ThinkListItemView {
    public TextView statusButtonView;
    public TextView titleView;
    public ImageView statusIconView;
    public ImageView backgroundIconView;

    public PermissionListItemView(Context context, int styleId) {
        super(context, styleId);
        statusButtonView = findViewById(IdRes.th_status_button);
        titleView = findViewById(IdRes.th_tv_list_item_text);
        statusIconView = findViewById(IdRes.th_status_icon);
        backgroundIconView = findViewById(IdRes.background);
    }

    @Override
    public int getLayout() {
        return LayoutRes.th_thinklist_item_view_text_permission;
    }


    public void setBackgroundIconColor(int color) {
        // setColorFilter tints the background image with the given colour.
        backgroundIconView.setColorFilter(color);
    }

    @Override
    public void setComment(CharSequence charSequence) {
        // commentView comes from the base class; setting a comment always makes it visible, even
        // for empty text.
        commentView.setText(charSequence);
        commentView.setVisibility(VISIBLE);
    }

    public void setStatusButtonText(CharSequence buttonText) {
        statusButtonView.setText(buttonText);
        statusButtonView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.GONE);
    }

    public void setStatusIcon(int iconId) {
        statusIconView.setImageResource(iconId);
        statusIconView.setVisibility(View.VISIBLE);
        statusButtonView.setVisibility(View.GONE);
    }

    /**
     * Setting a title also makes the title view visible.
     */
    public void setTitle(CharSequence charSequence) {
        titleView.setText(charSequence);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
