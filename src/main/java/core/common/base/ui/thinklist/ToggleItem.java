package core.common.base.ui.thinklist;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. onBeforeToggle is asked with the current state before a tap flips it;
 * onToggleClick gets the new state.
 */
public class ToggleItem extends ThinkItem {

    public interface ToggleButtonClickListener {
        /** Asked with the current state before a tap flips the switch; false keeps it. */
        boolean onBeforeToggle(View view, int position, int itemId, boolean isOn);

        /** The switch was flipped; isOn is the new state. */
        void onToggleClick(View view, int position, int itemId, boolean isOn);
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
                || toggleButtonClickListener.onBeforeToggle(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleButtonClickListener != null) {
            toggleButtonClickListener.onToggleClick(this, position, itemId, on);
        }
    }
}
