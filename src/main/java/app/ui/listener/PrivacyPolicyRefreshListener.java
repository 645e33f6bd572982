/*
 * Accepts the privacy policy activity without keeping it; onRefresh does nothing when a
 * swipe-to-refresh gesture fires.
 */
package app.ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalmetix.boost.main.ui.activity.PrivacyPolicyActivity;

public class PrivacyPolicyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public PrivacyPolicyRefreshListener(PrivacyPolicyActivity activity) {}
    @Override
    public void onRefresh() {}
}
