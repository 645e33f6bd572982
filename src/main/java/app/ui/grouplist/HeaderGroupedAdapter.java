/*
 * Flattens groups and their children into RecyclerView rows, with an optional header row at
 * position 0 that shifts every other row down by getHeaderCount. The header is subtracted before
 * the group walk in the position math. Creating and binding views is dispatched by row type to
 * abstract methods for the header, the group and the child. setGroups copies the given list and
 * recounts without notifying the RecyclerView, while setHeader sends the insert, remove or change
 * notice for row 0.
 */
package app.ui.grouplist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderGroupedAdapter<H, HVH extends RecyclerView.ViewHolder, G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Null means there is no header row; getHeaderCount derives 0 or 1 from it.
     */
    public H mHeader;
    public List<G> mGroups;
    /**
     * Counts group and child rows only; getItemCount adds the header row.
     */
    public int mItemCount;

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_GROUP = 2;
    private static final int ITEM_TYPE_CHILD = 3;

    public HeaderGroupedAdapter(@Nullable List<G> groups) {
        mGroups = new ArrayList<>();
        // mGroups starts empty and is filled by setGroups.
        updateItemCount();
    }

    public int getHeaderCount() {
        return mHeader != null ? 1 : 0;
    }

    public void setHeader(H header) {
        // Read before assigning: a first header inserts row 0, a null one removes it, while a later
        // one only redraws it.
        boolean isNewHeader = (mHeader == null);
        mHeader = header;
        // A null header over a null header sends no notice, because there was no row 0 to remove.
        if (header == null) {
            if (!isNewHeader) {
                notifyItemRemoved(0);
            }
        } else if (isNewHeader) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public G getGroup(int groupPosition) {
        // There is no bounds check here: an index outside the list throws from List.get.
        return mGroups.get(groupPosition);
    }

    public abstract int getChildCount(@NonNull G group);

    @Override
    public int getItemViewType(int position) {
        int type = getItemType(position);
        // The header, group and first-child types keep their own view types. Type 4 (a later
        // child) and any other value map to 3, so all child rows share one holder kind.
        switch (type) {
            case ITEM_TYPE_HEADER:
                return ITEM_TYPE_HEADER;
            case ITEM_TYPE_GROUP:
                return ITEM_TYPE_GROUP;
            case ITEM_TYPE_CHILD:
            default:
                return ITEM_TYPE_CHILD;
        }
    }

    /**
     * Returns 1 for the header, 2 for a group, 3 for the first child of a group and 4 for any further child.
     */
    public int getItemType(int position) {
        // With a header, position 0 is the header and every later position is reduced by one
        // before the group walk. For example, a header and one group with 2 children give types 1,
        // 2, 3 and 4.
        if (position < getHeaderCount()) {
            return ITEM_TYPE_HEADER;
        }

        int itemPosition = position - getHeaderCount();
        int offset = 0;
        for (G group : mGroups) {
            if (itemPosition == offset) {
                return ITEM_TYPE_GROUP;
            }
            offset += 1;

            // An empty group has no child at this offset, so the next position falls to the
            // following group.
            if (itemPosition == offset && getChildCount(group) > 0) {
                return ITEM_TYPE_CHILD;
            }

            offset += getChildCount(group);

            if (itemPosition < offset) {
                return 4;
            }
        }
        // Reached for positions at or past getItemCount, and for every non-header position when
        // there are no groups.
        throw new IllegalStateException("Could not find item type for item position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns only 1, 2 or 3.
        if (viewType == ITEM_TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        } else if (viewType == ITEM_TYPE_GROUP) {
            return onCreateGroupViewHolder(parent);
        } else {
            return onCreateChildViewHolder(parent);
        }
    }

    public abstract HVH onCreateHeaderViewHolder(@NonNull ViewGroup parent);

    public abstract GVH onCreateGroupViewHolder(@NonNull ViewGroup parent);

    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup parent);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder is bound with the current mHeader, which is passed to the subclass
        // directly.
        if (position < getHeaderCount()) {
            //noinspection unchecked
            onBindHeaderViewHolder((HVH) holder, mHeader);
            return;
        }
        // The header is subtracted so that getItemPosition sees group-relative positions. The
        // unchecked casts rely on onCreateViewHolder having built the holder kind that matches
        // this position's type.
        ItemPosition itemPosition = getItemPosition(position - getHeaderCount());
        if (itemPosition.childIndex == -1) {
            //noinspection unchecked
            onBindGroupViewHolder((GVH) holder, itemPosition.groupIndex);
        } else {
            //noinspection unchecked
            onBindChildViewHolder((CVH) holder, itemPosition.groupIndex, itemPosition.childIndex);
        }
    }

    public abstract void onBindHeaderViewHolder(@NonNull HVH holder, H header);

    public abstract void onBindGroupViewHolder(@NonNull GVH groupHolder, int groupPosition);

    public abstract void onBindChildViewHolder(@NonNull CVH childHolder, int groupPosition, int childPosition);

    @Override
    public int getItemCount() {
        // For example, a header plus groups of 2 and 3 children report 1 + 7 = 8 rows.
        return mItemCount + getHeaderCount();
    }

    /**
     * Convert from possibly multi-layer item position to ItemPosition with group and child positions.
     */
    @NonNull
    public ItemPosition getItemPosition(int itemPosition) {
        // With groups of 2 and 3 children, position 3 gives group 1 and child -1, and position 5
        // gives group 1 and child 1. A position past the end leaves groupIndex at the group count.
        ItemPosition position = new ItemPosition();
        int groupPosition = 0;
        int offset = 0;
        for (G group : mGroups) {
            if (itemPosition == offset) {
                position.childIndex = -1;
                position.groupIndex = groupPosition;
                return position;
            }
            offset += 1;

            int childPosition = itemPosition - offset;
            position.childIndex = childPosition;
            position.groupIndex = groupPosition;

            int childCount = getChildCount(group);
            if (childPosition < childCount) {
                return position;
            }

            offset += childCount;
            groupPosition += 1;
            position.groupIndex = groupPosition;
        }

        return position;
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen, and null empties
     * the groups. No change notice is sent, so telling the RecyclerView is left to the caller.
     */
    public void setGroups(List<G> groups) {
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        updateItemCount();
    }

    /**
     * Each group counts as one row plus its children. This must run after mGroups or any child
     * count changes, because getItemCount returns the cached value.
     */
    public final void updateItemCount() {
        int count = 0;
        for (G group : mGroups) {
            count += 1;
            count += getChildCount(group);
        }
        mItemCount = count;
    }

    /**
     * Static nested class holding the group and child indexes that getItemPosition fills in.
     */
    public static class ItemPosition {
        public int groupIndex;

        /**
         * Index of the item among a group's children. -1 if group.
         */
        public int childIndex = -1;
    }

}
