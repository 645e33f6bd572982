package common.ui.thinklist;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. shouldToggle is asked with the current state before a tap flips it;
 * onToggleButtonClick gets the new state.
 */
public class ToggleThinkItem extends ThinkItem {

    public interface ToggleButtonClickListener {
        boolean shouldToggle(View view, int position, int thinkItemId, boolean isChecked);

        void onToggleButtonClick(View view, int position, int thinkItemId, boolean isChecked);
    }

    public ToggleButtonClickListener toggleButtonClickListener;

    public ToggleThinkItem(Context context, int itemId, CharSequence title, boolean on) {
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
