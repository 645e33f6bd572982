/*
 * On each change of search text, logs it, stores it on the settings activity and runs the
 * adapter's appFilter with it. Submitting a search does nothing.
 */
package app.telsara.ui.listener;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

import common.text.StringUtils;

public class SettingSearchTextListener implements TitleBar.OnSearchListener {

    private final TelsaRaSettingActivity activity;

    public SettingSearchTextListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(String text) {
        StringUtils.logConcat("onSearchTextChanged: ", text, TelsaRaSettingActivity.LOG);
        activity.searchText = text;
        // Filtering with the stored field keeps searchText and the applied filter on the same
        // value.
        activity.adapter.appFilter.filter(activity.searchText);
    }

    @Override
    public void onSearchSubmitted(String text) {

    }
}
