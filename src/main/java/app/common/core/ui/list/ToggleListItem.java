package app.common.core.ui.list;

import android.content.Context;
import android.view.View;

/**
 * A row with a switch. Before a tap flips it, onBeforeToggle and isToggleAllowed are asked with
 * the current state (both must allow it); afterwards onToggle and onToggleChanged get the new
 * state. A listener overrides the ones it needs.
 */
public class ToggleListItem extends ListItem {

    public interface ToggleButtonClickListener {
        default boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            return true;
        }

        default boolean isToggleAllowed(View view, int position, int itemId, boolean isOn) {
            return true;
        }

        default void onToggle(View view, int position, int itemId, boolean isOn) {
        }

        default void onToggleChanged(View view, int position, int itemId, boolean isOn) {
        }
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
        ToggleButtonClickListener l = toggleButtonClickListener;
        return l == null
                || (l.onBeforeToggle(this, position, itemId, currentlyOn)
                && l.isToggleAllowed(this, position, itemId, currentlyOn));
    }

    @Override
    public void afterToggle(boolean on) {
        ToggleButtonClickListener l = toggleButtonClickListener;
        if (l != null) {
            l.onToggle(this, position, itemId, on);
            l.onToggleChanged(this, position, itemId, on);
        }
    }
}
