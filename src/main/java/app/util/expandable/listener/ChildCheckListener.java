package app.util.expandable.listener;

import android.view.View;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;

/**
 * Told when the check box of a child row is tapped. wasChecked is the state the box had before
 * the tap (the box has been flipped already). A listener overrides the one it needs.
 */
public interface ChildCheckListener {

    default void onChildCheckChanged(View view, boolean wasChecked, CheckedExpandableGroup group, int childIndex) {
    }

    default void onChildChecked(View view, boolean wasChecked, CheckedExpandableGroup group, int childIndex) {
    }
}
