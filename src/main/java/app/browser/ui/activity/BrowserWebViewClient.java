/*
 * Follows the activity's WebView through each page load and keeps the activity's shared state in
 * step with it. That state covers the current url, the last started url, the redirect map and its
 * timer, the location bar's favicon and stop/refresh button, and night-mode injection. A load
 * calls onPageStarted first and onPageFinished last, so the stop button shown at the start is
 * replaced by the refresh button at the end. Links with schemes other than http and https are
 * turned into intents and sent to other apps instead of being loaded in the page.
 */
package app.browser.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.oblebex.ui.view.BrowserLocationBar;

import app.ui.dialog.AlertDialogFragment;
import android.webkit.WebViewClient;
import app.DrawableRes;
import app.StringResources;
import app.browser.storage.ObleBexPrefs;

import java.net.URISyntaxException;

public class BrowserWebViewClient extends WebViewClient
{
    public final WebBrowserActivity activity;

    public BrowserWebViewClient(WebBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        WebBrowserActivity.LOG.debug("==> onLoadResource. Url: " + url);

        // The page's own url is stored, not the resource url passed in, and it is replaced only
        // when the view reports a different one.
        if (view.getUrl() != null && !view.getUrl().equals(activity.loadedResourceUrl))
        {
            activity.loadedResourceUrl = view.getUrl();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        WebBrowserActivity.LOG.debug("==> onPageFinished, url: " + url + ", view.url: " + view.getUrl());

        // The activity may already have released its WebView when a late callback arrives, and in
        // that case nothing below runs.
        if (activity.webView == null)
        {
            return;
        }

        // A blank page stands for the home page, so the home content is shown and no history title
        // is recorded.
        if ("about:blank".equals(url))
        {
            activity.showHomePage();
            activity.updateNavigationButtons();
        }
        else
        {
            if (url != null)
            {
                // The title is recorded for the url passed in, whether or not the view has since
                // moved on to another url.
                activity.getPresenter().onHistoryTitleChanged(url.trim(), view.getTitle());
            }

            // The activity's url changes only when the finished url is the one the view now shows,
            // so a finished intermediate redirect step does not overwrite it.
            if (url != null && url.equals(view.getUrl()))
            {
                activity.url = url;
                WebBrowserActivity.refreshNavigation(activity);
            }
            activity.locationBar.showRefreshButton();
            if (ObleBexPrefs.isDarkModeEnabled(activity))
            {
                WebBrowserActivity.injectNightMode(activity);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favIcon)
    {
        WebBrowserActivity.LOG.debug("==> onPageStarted, url: " + url + ", favIcon: " + (favIcon != null ? "notNull" : "null"));

        if (url != null)
        {
            // The view may not report a url yet, so fall back to the last started one
            String lastUrl = view.getUrl();
            if (lastUrl == null)
            {
                if (activity.lastUrl != null)
                {
                    lastUrl = activity.lastUrl;
                }
                else
                {
                    lastUrl = url;
                }
            }

            // Remember where a quick chain of redirects started
            long now = System.currentTimeMillis();
            // Starts within 1000 ms of the previous one count as one redirect chain, and the map
            // keys the newest url to the chain's first url. Example: A starts at t=0 after a long
            // pause (else branch, startTime=0, no entry). B starts at t=300, and A is not in the
            // map, so B→(A,300) is put. C starts at t=600, and B's entry is 300 ms old, so B is
            // removed and C→(A,600) is put.
            if (now - activity.startTime <= 1000L)
            {
                activity.startTime = now;
                // A url that is already mapped keeps its first origin, so repeated starts of the
                // same url do not overwrite it.
                if (!activity.redirectMap.containsKey(url))
                {
                    if (activity.redirectMap.containsKey(lastUrl))
                    {
                        WebBrowserActivity.RedirectInfo entry = activity.redirectMap.get(lastUrl);
                        // If the previous step's entry is 1000 ms old or more, nothing new is
                        // stored and the old entry stays in the map.
                        if (entry != null && now - entry.time < 1000L)
                        {
                            activity.redirectMap.remove(lastUrl);
                            activity.redirectMap.put(url, new WebBrowserActivity.RedirectInfo(entry.url, now));
                        }
                    }
                    else
                    {
                        activity.redirectMap.put(url, new WebBrowserActivity.RedirectInfo(lastUrl, now));
                    }
                }
            }
            else
            {
                activity.startTime = now;
            }
        }

        BrowserLocationBar locationBar = activity.locationBar;
        // Both branches leave the icon alone while the location bar shows the home page. A null
        // icon falls back to the default drawable.
        if (favIcon != null)
        {
            BrowserLocationBar.logger.debug("==> showFavIcon");
            if (!locationBar.inHomePage)
            {
                locationBar.faviconView.setImageBitmap(favIcon);
            }
        }
        else
        {
            BrowserLocationBar.logger.debug("==> showFavIcon");
            if (!locationBar.inHomePage)
            {
                locationBar.faviconView.setImageResource(DrawableRes.ic_web_browser_fav_icon_default);
            }
        }

        activity.locationBar.showStopButton();
        // The url is saved after the redirect bookkeeping so the next start can use it as its
        // origin when the view has no url yet.
        activity.lastUrl = url;

        if (ObleBexPrefs.isDarkModeEnabled(activity))
        {
            WebBrowserActivity.injectNightMode(activity);
        }

        WebBrowserActivity.refreshNavigation(activity);
    }

    /**
     * Errors are only logged, and neither the page state nor the location bar is changed.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        WebBrowserActivity.LOG.debug("==> onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
    {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.messageResId = StringResources.ssl_error_message;
        builder.setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                handler.proceed();
            }
        });
        builder.setNegativeButton(StringResources.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                handler.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        WebBrowserActivity.LOG.debug("==> shouldOverrideUrlLoading, url: " + url);

        // Only non-web schemes are intercepted here. Null urls and http or https urls fall through
        // to the default handling.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://"))
        {
            Intent intent;
            if (url.startsWith("intent://"))
            {
                try
                {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                }
                catch (URISyntaxException e)
                {
                    WebBrowserActivity.LOG.error(e);
                    // A malformed intent url is still reported as handled, so the WebView does not
                    // try to load it.
                    return true;
                }
                // Web content may only reach browsable components, never named ones
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // NEW_TASK launches the target in its own task, and SINGLE_TOP reuses the target when
            // it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try
            {
                // When no app can handle the intent, the exception is logged and the url still
                // counts as handled.
                activity.startActivity(intent);
            }
            catch (Exception e)
            {
                WebBrowserActivity.LOG.error(e);
            }
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
