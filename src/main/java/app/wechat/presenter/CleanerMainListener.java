/*
 * Receives CleanerAdapter action callbacks for the WeChat cleaner main activity, whose reference
 * it keeps for its whole life.
 */
package app.wechat.presenter;

import com.jalmetix.boost.wechat.ui.activity.WeChatCleanerMainActivity;

import app.wechat.adapter.CleanerAdapter;

public class CleanerMainListener implements CleanerAdapter.ActionListener {

    public final WeChatCleanerMainActivity activity;

    public CleanerMainListener(WeChatCleanerMainActivity activity) {
        this.activity = activity;
    }
}
