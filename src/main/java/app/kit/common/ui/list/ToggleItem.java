package app.kit.common.ui.list;

import android.content.Context;
import android.view.View;

/**
 * A ThinkList row with a title and a toggle button. The listener may refuse a toggle before it
 * happens and is told the new state after it.
 */
public class ToggleItem extends app.store.list.ThinkItemView {

    public interface ToggleButtonClickListener {
        void onToggleButtonClick(View view, int position, int itemId, boolean isOn);

        boolean canToggle(View view, int position, int itemId, boolean isOn);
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
                || toggleButtonClickListener.canToggle(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleButtonClickListener != null) {
            toggleButtonClickListener.onToggleButtonClick(this, position, itemId, on);
        }
    }
}
