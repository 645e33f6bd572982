/*
 * Feeds search-box text into the add-to-whitelist app list.
 */
package app.braviro.whitelist.listener;

import com.jalmetix.boost.braviro.ui.activity.BraviRoAddWhiteListActivity;
import com.welvelix.common.ui.view.TitleBar;

public class SearchTextListener implements TitleBar.OnSearchListener {

    private final BraviRoAddWhiteListActivity activity;

    public SearchTextListener(BraviRoAddWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(String s) {
        BraviRoAddWhiteListActivity.LOG
                .debug("onSearchTextChanged: " + s);
        // The keyword is stored on the activity first; Filter.filter then matches on a worker
        // thread and publishes to the adapter later.
        activity.searchKeyword = s;
        activity.adapter.filter.filter(s);
    }

    @Override
    public void onSearchSubmitted(String s) {

    }
}
