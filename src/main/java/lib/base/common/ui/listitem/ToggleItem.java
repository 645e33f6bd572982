package lib.base.common.ui.listitem;

import android.content.Context;
import android.view.View;

import common.ui.list.ThinkItem;

/**
 * A ThinkList row with a switch. A tap first asks the listener whether the switch may flip, then
 * flips it and reports the new state.
 */
public class ToggleItem extends ThinkItem {

    public interface ToggleButtonClickListener {
        /**
         * Asked with the switch's current state before it flips; false keeps it as it is.
         */
        boolean shouldToggle(View view, int position, int id, boolean isOn);

        /**
         * The switch was flipped by a tap; isOn is the new state.
         */
        void onToggleButtonClick(View view, int position, int id, boolean isOn);
    }

    public ToggleButtonClickListener toggleButtonClickListener;

    public ToggleItem(Context context, int itemId, CharSequence title, boolean on) {
        super(context, itemId, title);
        addToggleButton(on);
    }

    public void setToggleButtonClickListener(ToggleButtonClickListener listener) {
        this.toggleButtonClickListener = listener;
    }

    @Override
    public boolean beforeToggle(boolean currentlyOn) {
        return toggleButtonClickListener == null
                || toggleButtonClickListener.shouldToggle(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleButtonClickListener != null) {
            toggleButtonClickListener.onToggleButtonClick(this, position, itemId, on);
        }
    }
}
