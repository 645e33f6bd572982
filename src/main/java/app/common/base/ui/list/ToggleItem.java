package app.common.base.ui.list;

import android.content.Context;
import android.view.View;

import common.ui.thinklist.ToggleThinkItem;

/**
 * A list row with a switch. shouldToggle is asked with the current state before a tap flips it;
 * onToggled gets the new state. The third argument of both is the row's item id.
 */
public class ToggleItem extends ToggleThinkItem {

    public interface ToggleButtonClickListener {
        boolean shouldToggle(View view, int position, int groupPosition, boolean isOn);

        void onToggled(View view, int position, int groupPosition, boolean isOn);
    }

    public ToggleButtonClickListener toggleListener;

    public ToggleItem(Context context, int itemId, CharSequence title, boolean on) {
        super(context, itemId, title, on);
    }

    public void setToggleButtonClickListener(ToggleButtonClickListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public boolean beforeToggle(boolean currentlyOn) {
        return toggleListener == null || toggleListener.shouldToggle(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleListener != null) {
            toggleListener.onToggled(this, position, itemId, on);
        }
    }
}
