package lib.helper.shared.util;

import com.welvelix.common.ui.thinklist.ThinkList;

import java.util.List;

import app.store.list.ThinkItemView;
import app.store.list.ThinkListAdapter;

/**
 * Small helpers of the debug pages.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Shows the rows in the list, in their order, replacing what it showed before.
     */
    public static void bindList(List<? extends ThinkItemView> items, ThinkList thinkList) {
        thinkList.setAdapter(new ThinkListAdapter<ThinkItemView>(items));
    }
}
