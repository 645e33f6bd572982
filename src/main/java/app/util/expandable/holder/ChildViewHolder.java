package app.util.expandable.holder;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import app.util.expandable.ExpandableAdapter;

/**
 * Holder of a child row with a check box (getCheckable). onClick flips the box and reports the
 * state it had before to the adapter's ChildCheckListener.
 */
public abstract class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ExpandableAdapter adapter;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    public abstract Checkable getCheckable();

    public int getFlatPosition() {
        return getAdapterPosition();
    }

    public void onBind(boolean checked) {
        Checkable checkable = getCheckable();
        if (checkable != null) {
            checkable.setChecked(checked);
        }
    }

    @Override
    public void onClick(View v) {
        Checkable checkable = getCheckable();
        if (checkable == null || adapter == null) {
            return;
        }
        int flatPos = getFlatPosition();
        if (flatPos == RecyclerView.NO_POSITION) {
            return;
        }
        boolean wasChecked = checkable.isChecked();
        checkable.toggle();
        adapter.onChildCheckClicked(v, wasChecked, flatPos);
    }
}
