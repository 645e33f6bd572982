package app.util.expandable.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.expandable.ExpandableAdapter;

/**
 * Holder of a group row. A tap on the row expands or collapses the group; the expand/collapse
 * hooks let the row animate its arrow.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ExpandableAdapter adapter;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public int getFlatPosition() {
        return getAdapterPosition();
    }

    @Override
    public void onClick(View v) {
        if (adapter == null) {
            return;
        }
        int flatPos = getFlatPosition();
        if (flatPos == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter.toggleGroup(flatPos)) {
            onExpanded();
        } else {
            onCollapsed();
        }
    }

    public final void onExpanded() {
        expand();
        animateExpand();
        expandArrow();
    }

    public final void onCollapsed() {
        collapse();
        animateCollapse();
        collapseArrow();
    }

    public void expand() {
    }

    public void collapse() {
    }

    public void animateExpand() {
    }

    public void animateCollapse() {
    }

    public void expandArrow() {
    }

    public void collapseArrow() {
    }
}
