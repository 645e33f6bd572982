/*
 * WebViewClient for NetworkSpeedTestActivity that ties the activity's refresh spinner to page
 * loading and keeps navigation inside the same WebView. onPageStarted turns the spinner on, while
 * onPageFinished and onReceivedError turn it off.
 */
package app.ui.listener2;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvelix.wifimaster.wifi.ui.activity.NetworkSpeedTestActivity;

public class NetworkSpeedTestWebClient extends WebViewClient {

    public final NetworkSpeedTestActivity activity;

    public NetworkSpeedTestWebClient(NetworkSpeedTestActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        this.activity.refreshLayout.setRefreshing(true);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        NetworkSpeedTestActivity.logger.info("==> shouldOverrideUrlLoading url: " + url);

        // One specific URL is swapped for another before loading, and any other URL loads
        // unchanged. Returning true tells WebView the navigation was handled here, because loadUrl
        // has already started it.
        if ("https://m.speedtest.cn/tools/ip".equals(url)) {
            url = "https://plugin.speedtest.cn/#/";
        }

        view.loadUrl(url);
        return true;
    }
}
