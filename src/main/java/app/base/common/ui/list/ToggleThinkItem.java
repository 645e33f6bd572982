package app.base.common.ui.list;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. canToggle is asked with the current state before a tap flips it;
 * onToggleButtonClick gets the new state.
 */
public class ToggleThinkItem extends ThinkItem {

    public interface OnToggleButtonClickListener {
        boolean canToggle(View view, int position, int itemId, boolean isOn);

        void onToggleButtonClick(View view, int position, int itemId, boolean isOn);
    }

    public OnToggleButtonClickListener toggleButtonClickListener;

    public ToggleThinkItem(Context context, int itemId, CharSequence title, boolean on) {
        super(context, itemId, title);
        addToggleButton(on);
    }

    public void setToggleButtonClickListener(OnToggleButtonClickListener listener) {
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
            toggleButtonClickListener.onToggleButtonClick(this, position, itemId, on);
        }
    }
}
