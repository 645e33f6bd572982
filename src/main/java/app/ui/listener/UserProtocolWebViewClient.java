/*
 * Links WebView loading to the user protocol screen. The spinner shows from page start to page
 * finish, and a main-frame error stops it, shows a short network-error toast and finishes the
 * activity.
 */
package app.ui.listener;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalmetix.boost.main.ui.activity.UserProtocolActivity;

import app.R;

/**
 * Mirrors the spinner handling of the privacy policy client. swipeRefreshLayout must already be set on
 * the activity before any page loads.
 */
public class UserProtocolWebViewClient extends WebViewClient {
    public final UserProtocolActivity activity;

    public UserProtocolWebViewClient(UserProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are handled; errors loading sub-resources such as images return
        // here and leave the page and spinner as they are.
        if (!request.isForMainFrame()) {
            return;
        }
        this.activity.swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(this.activity, this.activity.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        // Closing the screen is the only recovery here; nothing retries the load.
        this.activity.finish();
    }
}
