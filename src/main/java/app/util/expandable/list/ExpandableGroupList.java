package app.util.expandable.list;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;

import java.util.List;

import app.util.expandable.model.ExpandableListPosition;

/**
 * The groups of an expandable list and which of them are expanded, with the mapping between rows
 * of the flattened list (a group row followed by its children while expanded) and group/child
 * positions.
 */
public class ExpandableGroupList {

    public List<? extends ExpandableGroup> groups;
    public boolean[] expanded;

    public ExpandableGroupList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public int numberOfVisibleItemsInGroup(int group) {
        return expanded[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    /**
     * The group and child of a row of the flattened list.
     */
    public ExpandableListPosition getExpandableListPosition(int flatPos) {
        int remaining = flatPos;
        for (int i = 0; i < groups.size(); i++) {
            int visible = numberOfVisibleItemsInGroup(i);
            if (remaining == 0) {
                return new ExpandableListPosition(ExpandableListPosition.GROUP, i, -1, flatPos);
            } else if (remaining < visible) {
                return new ExpandableListPosition(ExpandableListPosition.CHILD, i, remaining - 1, flatPos);
            }
            remaining -= visible;
        }
        throw new RuntimeException("Unknown state");
    }

    public ExpandableListPosition getUnflattenedPosition(int flatPos) {
        return getExpandableListPosition(flatPos);
    }

    /**
     * The row of the flattened list that shows the group at this index.
     */
    public int getFlattenedGroupIndex(int groupIndex) {
        int runningTotal = 0;
        for (int i = 0; i < groupIndex; i++) {
            runningTotal += numberOfVisibleItemsInGroup(i);
        }
        return runningTotal;
    }

    /**
     * The row of the flattened list that shows this group.
     */
    public int getFlatGroupPosition(ExpandableGroup group) {
        return getFlattenedGroupIndex(groups.indexOf(group));
    }

    public int getFlatPosition(ExpandableGroup group) {
        return getFlatGroupPosition(group);
    }

    public int getGroupPosition(ExpandableGroup group) {
        return getFlatGroupPosition(group);
    }

    /**
     * The row of this group; ExpandableAdapter.notifyGroupsChanged refreshes it together with its
     * visible children.
     */
    public int getGroupWithChildren(ExpandableGroup group) {
        return getFlatGroupPosition(group);
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition listPos) {
        return groups.get(listPos.groupPos);
    }
}
