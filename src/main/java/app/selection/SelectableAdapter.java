package app.selection;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter with support for item selection.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * A single shared instance, so a bound holder can tell a selection-only refresh from a full
     * rebind by comparing the payload by identity.
     */
    public static final Object selectionPayload = new Object();

    public boolean selectionEnabled = false;
    public SelectionListener listener;

    public final void notifyListener() {
        // Local copy, so the null check and the call see the same listener even if the field is
        // reassigned in between.
        SelectionListener listener = this.listener;
        if (listener != null) {
            listener.onSelectionChanged(this);
        }
    }

    /**
     * Set whether the selection mode is entered/exited.
     * The listener is notified when the mode changes.
     */
    public final void setSelectionEnabled(boolean enabled) {
        // Repeating the current value notifies no one.
        if (this.selectionEnabled == enabled) return;
        this.selectionEnabled = enabled;

        notifyListener();
    }

    /**
     * Whether any item is selected.
     */
    public abstract boolean hasSelection();

    /**
     * Whether the given position is selectable.
     */
    public abstract boolean isSelectable(int position);

    /**
     * Refresh the given position with the selection payload if the selection mode is on
     * and the position is selectable.
     */
    public final void refreshItemSelection(int position) {
        // Outside selection mode, or for an unselectable position, nothing is redrawn and the
        // listener is not called.
        if (!selectionEnabled) return;
        if (!isSelectable(position)) return;

        notifyItemChanged(position, selectionPayload);
        notifyListener();
    }

    /**
     * Listener for selection events.
     */
    public interface SelectionListener {
        void onSelectionChanged(SelectableAdapter<?> adapter);
    }

}
