package shared.common.base.ui.list;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. onToggleClick is asked with the current state before a tap flips it;
 * onToggleChanged gets the new state.
 */
public class ToggleItem extends ListItem {

    public interface ToggleButtonClickListener {
        boolean onToggleClick(View itemView, int position, int itemId, boolean isChecked);

        void onToggleChanged(View itemView, int position, int itemId, boolean isChecked);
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
                || toggleButtonClickListener.onToggleClick(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleButtonClickListener != null) {
            toggleButtonClickListener.onToggleChanged(this, position, itemId, on);
        }
    }
}
