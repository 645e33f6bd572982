package app.util.expandable.model;

/**
 * Where a row of the flattened list lies: in which group, and for a child row, which child.
 */
public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;
    /**
     * -1 for a group row.
     */
    public int childPos;
    public int flatListPos;
    /**
     * CHILD or GROUP.
     */
    public int type;

    public ExpandableListPosition(int type, int groupPos, int childPos, int flatListPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
        this.flatListPos = flatListPos;
    }
}
