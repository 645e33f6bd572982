package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;

/**
 * A ThinkList row with a title and a toggle button. The listener may refuse a toggle before it
 * happens and is told the new state after it.
 */
public class ToggleThinkItem extends ThinkItemView {

    public interface ToggleButtonClickListener {
        boolean beforeToggleButtonClick(View view, int position, int thinkItemId, boolean isOn);

        void onToggleButtonClicked(View view, int position, int thinkItemId, boolean isOn);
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
                || toggleButtonClickListener.beforeToggleButtonClick(this, position, itemId, currentlyOn);
    }

    @Override
    public void afterToggle(boolean on) {
        if (toggleButtonClickListener != null) {
            toggleButtonClickListener.onToggleButtonClicked(this, position, itemId, on);
        }
    }
}
