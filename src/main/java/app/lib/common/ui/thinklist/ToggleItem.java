package app.lib.common.ui.thinklist;

import android.content.Context;
import android.view.View;

import common.ui.thinklist.ToggleThinkItem;

/**
 * A list row with a switch. onInterceptClick is asked with the current state before a tap flips
 * it (false keeps it as it is); onToggleChanged gets the new state.
 */
public class ToggleItem extends ToggleThinkItem {

    public interface OnToggleClickListener {
        boolean onInterceptClick(View view, int index, int itemId, boolean isOn);

        void onToggleChanged(View view, int index, int itemId, boolean isOn);
    }

    public OnToggleClickListener toggleClickListener;

    public ToggleItem(Context context, int itemId, CharSequence title, boolean on) {
        super(context, itemId, title, on);
    }

    public void setToggleButtonClickListener(OnToggleClickListener listener) {
        this.toggleClickListener = listener;
    }

    @Override
    public boolean beforeToggle(boolean currentlyOn) {
        return toggleClickListener == null || toggleClickListener.onInterceptClick(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleClickListener != null) {
            toggleClickListener.onToggleChanged(this, position, itemId, on);
        }
    }
}
