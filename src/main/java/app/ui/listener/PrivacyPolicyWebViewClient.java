/*
 * Ties a WebView's page loading to the privacy policy screen. The spinner turns on when a page
 * starts, turns off when it finishes, and a failed main-page load turns it off, shows a short
 * network-error toast and closes the screen.
 */
package app.ui.listener;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalmetix.boost.main.ui.activity.PrivacyPolicyActivity;

import app.R;

/**
 * The page-load callbacks drive the activity's refresh spinner. The activity's swipeRefreshLayout must
 * be set before the first page starts loading, or these callbacks throw NullPointerException.
 */
public class PrivacyPolicyWebViewClient extends WebViewClient {
    public final PrivacyPolicyActivity activity;
    
    public PrivacyPolicyWebViewClient(PrivacyPolicyActivity act) {
        this.activity = act;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        this.activity.swipeRefreshLayout.setRefreshing(true);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.swipeRefreshLayout.setRefreshing(false);
    }
    
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors on sub-resources such as images or scripts are ignored, so a single broken asset
        // does not close a page that otherwise loaded.
        if (!request.isForMainFrame()) {
            return;
        }
        this.activity.swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(this.activity, this.activity.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        // After a main-page error the screen is closed rather than left showing a failed page.
        this.activity.finish();
    }
}
