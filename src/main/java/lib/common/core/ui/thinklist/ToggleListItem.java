package lib.common.core.ui.thinklist;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. onToggleButtonInterceptClick is asked with the current state before a tap
 * flips it; onToggleButtonClick gets the new state.
 */
public class ToggleListItem extends BaseListItem {

    public interface ToggleButtonClickListener {
        /** Asked with the current state before a tap flips the switch; false keeps it. */
        boolean onToggleButtonInterceptClick(View view, int position, int itemId, boolean isOn);

        /** The switch was flipped; isOn is the new state. */
        void onToggleButtonClick(View view, int position, int itemId, boolean isOn);
    }

    public ToggleButtonClickListener toggleButtonClickListener;

    public ToggleListItem(Context context, int itemId, CharSequence title, boolean on) {
        super(context, itemId, title);
        addToggleButton(on);
    }

    public void setToggleButtonClickListener(ToggleButtonClickListener listener) {
        this.toggleButtonClickListener = listener;
    }

    @Override
    public boolean beforeToggle(boolean currentlyOn) {
        return toggleButtonClickListener == null
                || toggleButtonClickListener.onToggleButtonInterceptClick(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleButtonClickListener != null) {
            toggleButtonClickListener.onToggleButtonClick(this, position, itemId, on);
        }
    }
}
