/*
 * Filters the add-app-lock list as the title bar search text changes, logging each text and
 * handing it to the adapter's filter, which runs asynchronously. Submitting the search does
 * nothing.
 */
package app.applock.listener;

import com.jalmetix.boost.applock.ui.activity.AddAppLockActivity;
import com.welvelix.common.ui.view.TitleBar;

import common.text.StringUtils;

public class SearchTextListener implements com.welvelix.common.ui.view.TitleBar.OnSearchListener {

    public final AddAppLockActivity activity;

    public SearchTextListener(AddAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(String text) {
        StringUtils.logMessage("onSearchTextChanged: ", text, AddAppLockActivity.LOG);
        activity.appAdapter.filter.filter(text);
    }

    @Override
    public void onSearchSubmitted(String text) {
    }

}
