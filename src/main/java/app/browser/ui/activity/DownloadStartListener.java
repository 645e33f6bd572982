/*
 * Answers a WebView download request by opening a save dialog instead of downloading at once. The
 * dialog receives the file url, the page url it came from and the MIME type. The user agent,
 * content disposition and length are only logged or ignored.
 */
package app.browser.ui.activity;

import android.webkit.DownloadListener;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

public class DownloadStartListener implements DownloadListener
{
    public DownloadStartListener(WebBrowserActivity activity)
    {
        this.activity = activity;
    }

    public final WebBrowserActivity activity;

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
    {
        WebBrowserActivity.LOG.debug("onDownloadStart. Url:" + url + ", mimeType:" + mimeType + ", contentLenght:" + contentLength);

        // The page url is read from the activity's WebView at this moment, not taken from the
        // callback arguments.
        String path = activity.webView.getUrl();
        WebBrowserActivity.SaveDownloadDialogFragment fragment = WebBrowserActivity.SaveDownloadDialogFragment.newInstance(url, path, mimeType);
        fragment.showHost(activity, "SaveImageDialogFragment");
    }
}
