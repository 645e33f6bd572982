package lib.build.tools.outline;

import com.welvelix.common.ui.thinklist.ThinkList;

import java.util.List;

import lib.think.common.ui.list.ListAdapter;
import lib.think.common.ui.list.ListItem;

/**
 * List helpers of the developer screens.
 */
public class StringUtils {

    /**
     * Shows the items in the list, replacing what it showed before.
     */
    public static void bindList(List<ListItem> items, ThinkList thinkList) {
        thinkList.setAdapter(new ListAdapter(items));
    }
}
