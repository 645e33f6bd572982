package app.util.expandable;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;

import java.util.List;

import app.util.expandable.holder.ChildViewHolder;
import app.util.expandable.holder.GroupViewHolder;
import app.util.expandable.list.ExpandableGroupList;
import app.util.expandable.listener.ChildCheckListener;
import app.util.expandable.model.ExpandableListPosition;

/**
 * RecyclerView adapter over groups that expand to show their children, each child with a check
 * box. Rows are a group row followed by its children while it is expanded; groups start
 * collapsed. Subclasses create and bind the holders; taps on a child's box go to
 * childCheckListener.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list under the names the subclasses use.
     */
    public ExpandableGroupList expandableList;
    public ExpandableGroupList expandableGroupList;
    public ExpandableGroupList groupList;

    public ExpandCollapseHelper expandableHelper;
    public ChildCheckListener childCheckListener;

    public ExpandableAdapter(List<? extends ExpandableGroup> groups) {
        ExpandableGroupList list = new ExpandableGroupList(groups);
        expandableList = list;
        expandableGroupList = list;
        groupList = list;
        expandableHelper = new ExpandCollapseHelper(list, this);
    }

    /**
     * Expands and collapses groups, keeping the list's expanded flags and the adapter's rows in
     * step.
     */
    public static class ExpandCollapseHelper {
        public ExpandableGroupList groupList;
        public ExpandableAdapter adapter;

        public ExpandCollapseHelper(ExpandableGroupList groupList, ExpandableAdapter adapter) {
            this.groupList = groupList;
            this.adapter = adapter;
        }

        public boolean isGroupExpanded(ExpandableGroup group) {
            int index = groupList.groups.indexOf(group);
            return index >= 0 && groupList.expanded[index];
        }

        public boolean isGroupExpanded(int flatPos) {
            return groupList.expanded[groupList.getExpandableListPosition(flatPos).groupPos];
        }

        public void collapseGroup(int flatPos) {
            ExpandableListPosition listPos = groupList.getExpandableListPosition(flatPos);
            if (!groupList.expanded[listPos.groupPos]) {
                return;
            }
            groupList.expanded[listPos.groupPos] = false;
            int groupFlatPos = groupList.getFlattenedGroupIndex(listPos.groupPos);
            adapter.notifyItemChanged(groupFlatPos);
            int count = groupList.groups.get(listPos.groupPos).getItemCount();
            if (count > 0) {
                adapter.notifyItemRangeRemoved(groupFlatPos + 1, count);
            }
        }

        public void expandGroup(int flatPos) {
            ExpandableListPosition listPos = groupList.getExpandableListPosition(flatPos);
            if (groupList.expanded[listPos.groupPos]) {
                return;
            }
            groupList.expanded[listPos.groupPos] = true;
            int groupFlatPos = groupList.getFlattenedGroupIndex(listPos.groupPos);
            adapter.notifyItemChanged(groupFlatPos);
            int count = groupList.groups.get(listPos.groupPos).getItemCount();
            if (count > 0) {
                adapter.notifyItemRangeInserted(groupFlatPos + 1, count);
            }
        }

        /**
         * Returns true when the group is expanded afterwards.
         */
        public boolean toggleGroup(int flatPos) {
            if (isGroupExpanded(flatPos)) {
                collapseGroup(flatPos);
                return false;
            }
            expandGroup(flatPos);
            return true;
        }
    }

    // ---- holders ----

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
    }

    public void bindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
    }

    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
    }

    public void bindChildViewHolder(ChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ExpandableListPosition.GROUP) {
            GroupViewHolder holder = onCreateGroupViewHolder(parent, viewType);
            holder.adapter = this;
            return holder;
        }
        ChildViewHolder holder = onCreateChildViewHolder(parent, viewType);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPos = expandableList.getExpandableListPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPos);
        if (listPos.type == ExpandableListPosition.GROUP) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            bindGroupViewHolder(groupHolder, position, group);
        } else {
            ChildViewHolder childHolder = (ChildViewHolder) holder;
            CheckedExpandableGroup checkedGroup = (CheckedExpandableGroup) group;
            onBindChildViewHolder(childHolder, position, checkedGroup, listPos.childPos);
            bindChildViewHolder(childHolder, position, checkedGroup, listPos.childPos);
        }
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getExpandableListPosition(position).type;
    }

    @Override
    public long getItemId(int position) {
        return stableIdFor(position);
    }

    /**
     * The stable id of a row when the adapter has stable ids; subclasses that use them override
     * this or getItemId.
     */
    public long stableIdFor(int flatPosition) {
        return RecyclerView.NO_ID;
    }

    // ---- expanding ----

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expandableHelper.isGroupExpanded(group);
    }

    public boolean isExpanded(ExpandableGroup group) {
        return isGroupExpanded(group);
    }

    /**
     * Returns true when the group at this row is expanded afterwards.
     */
    public boolean toggleGroup(int flatPos) {
        return expandableHelper.toggleGroup(flatPos);
    }

    public void expandGroup(ExpandableGroup group) {
        if (!isGroupExpanded(group)) {
            expandableHelper.expandGroup(expandableList.getFlatGroupPosition(group));
        }
    }

    public void collapseGroup(ExpandableGroup group) {
        if (isGroupExpanded(group)) {
            expandableHelper.collapseGroup(expandableList.getFlatGroupPosition(group));
        }
    }

    /**
     * Takes the group out of the list, with its rows.
     */
    public void removeGroup(ExpandableGroup group) {
        int index = expandableList.groups.indexOf(group);
        if (index < 0) {
            return;
        }
        int flatPos = expandableList.getFlattenedGroupIndex(index);
        int rows = expandableList.numberOfVisibleItemsInGroup(index);
        boolean[] old = expandableList.expanded;
        boolean[] expanded = new boolean[old.length - 1];
        for (int i = 0, j = 0; i < old.length; i++) {
            if (i != index) {
                expanded[j++] = old[i];
            }
        }
        expandableList.groups.remove(index);
        expandableList.expanded = expanded;
        notifyItemRangeRemoved(flatPos, rows);
    }

    // ---- refreshing ----

    /**
     * Rebinds the group row at this position.
     */
    public void notifyGroupChanged(int groupFlatPos) {
        notifyItemChanged(groupFlatPos);
    }

    /**
     * Rebinds the group row at this position and its visible children.
     */
    public void notifyGroupsChanged(int groupFlatPos) {
        ExpandableListPosition listPos = expandableList.getExpandableListPosition(groupFlatPos);
        notifyItemRangeChanged(groupFlatPos, expandableList.numberOfVisibleItemsInGroup(listPos.groupPos));
    }

    /**
     * Rebinds the rows from start up to (not including) end.
     */
    public void notifyChildrenRangeChanged(int start, int end) {
        if (end > start) {
            notifyItemRangeChanged(start, end - start);
        }
    }

    // ---- checking ----

    /**
     * Called by a child holder when its box was tapped.
     */
    public void onChildCheckClicked(View view, boolean wasChecked, int flatPos) {
        ExpandableListPosition listPos = expandableList.getExpandableListPosition(flatPos);
        if (listPos.type != ExpandableListPosition.CHILD) {
            return;
        }
        CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.getExpandableGroup(listPos);
        if (group.checked != null && listPos.childPos < group.checked.length) {
            group.checked[listPos.childPos] = !wasChecked;
        }
        ChildCheckListener listener = childCheckListener;
        if (listener != null) {
            listener.onChildCheckChanged(view, wasChecked, group, listPos.childPos);
            listener.onChildChecked(view, wasChecked, group, listPos.childPos);
        }
    }
}
