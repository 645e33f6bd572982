/*
 * Builds a tip bubble that points at the bookmark button in the bottom bar and tells the user
 * about long-pressing it, then hands the bubble to a BrowserSession for display. The session is
 * stored on the activity before it is shown, so the activity holds a reference to the tip that is
 * on screen.
 */
package app.browser.ui.activity;

import androidx.core.content.ContextCompat;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

import app.lib.common.ui.view.BrowserSession;
import app.lib.common.ui.view.SessionShowTask;
import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;

public class BookmarkTipRunnable implements Runnable
{
    public BookmarkTipRunnable(WebBrowserActivity activity)
    {
        this.activity = activity;
    }

    public final WebBrowserActivity activity;

    @Override
    public void run()
    {
        View contentView = LayoutInflater.from(activity).inflate(LayoutRes.view_add_file_tip, null);
        // The same string resource is used twice: once styled for the visible text view, and once
        // as plain text for session.message below.
        CharSequence text = BrowserSession.toStyledText(activity.getString(StringResources.tip_long_press_bookmark));
        TextView textView = contentView.findViewById(IdRes.tv_message);
        textView.setText(text);
        BrowserSession session = new BrowserSession(activity);
        session.anchorView = activity.bottomBar.findViewById(IdRes.ib_bookmark);
        session.message = activity.getString(StringResources.tip_long_press_bookmark);
        session.backgroundColor = ContextCompat.getColor(activity, ColorRes.bg_bookmark_tip);
        session.contentView = contentView;
        session.callback = new BrowserSession.Callback()
        {

        };
        activity.browserSession = session;
        // Showing is posted to the current thread's looper rather than done inline, so it runs on
        // a later pass after this run returns.
        new Handler().post(new SessionShowTask(activity.browserSession, activity, false));
    }
}
