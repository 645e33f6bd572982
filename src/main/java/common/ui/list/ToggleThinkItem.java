package common.ui.list;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. A tap flips it and onToggle gets the new state; a long press on the row
 * goes to onToggleLongClick with the current state, whose result tells whether it was consumed.
 */
public class ToggleThinkItem extends ThinkItem {

    public interface ToggleClickListener {
        void onToggle(View view, int position, int itemId, boolean isOn);

        boolean onToggleLongClick(View view, int position, int itemId, boolean isOn);
    }

    public ToggleClickListener toggleClickListener;

    public ToggleThinkItem(Context context, int itemId, CharSequence title, boolean on) {
        super(context, itemId, title);
        addToggleButton(on);
    }

    public void setToggleButtonClickListener(ToggleClickListener listener) {
        this.toggleClickListener = listener;
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleClickListener != null) {
            toggleClickListener.onToggle(this, position, itemId, on);
        }
    }

    @Override
    public boolean onItemLongClicked() {
        return toggleClickListener != null
                && toggleClickListener.onToggleLongClick(this, position, itemId, isToggleButtonOn());
    }
}
