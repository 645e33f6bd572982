package lib.think.common.ui.list;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. canToggle is asked with the current state before a tap flips it;
 * onToggleChanged gets the new state.
 */
public class ToggleListItem extends ListItem {

    public interface ToggleButtonClickListener {
        boolean canToggle(View view, int position, int itemId, boolean isOn);

        void onToggleChanged(View view, int position, int itemId, boolean isOn);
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
                || toggleButtonClickListener.canToggle(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleButtonClickListener != null) {
            toggleButtonClickListener.onToggleChanged(this, position, itemId, on);
        }
    }
}
