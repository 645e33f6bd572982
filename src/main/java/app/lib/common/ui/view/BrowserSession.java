package app.lib.common.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble shown next to an anchor view: the content view (or, without one, the message as
 * text) on the given background colour. It stays until closed.
 */
public class BrowserSession {
    public final Activity activity;
    public View anchorView;
    public View contentView;
    public CharSequence message;
    public int backgroundColor;
    public Callback callback;
    public PopupWindow popupWindow;

    public BrowserSession(Activity activity) {
        this.activity = activity;
    }

    /**
     * The text with its simple HTML markup (bold, colour) applied.
     */
    public static CharSequence toStyledText(String text) {
        return Html.fromHtml(text);
    }

    /**
     * Shows the tip above the anchor view, or centred when above is false and there is no room.
     */
    public void show(Activity host, boolean above) {
        if (host.isFinishing() || anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        View view = contentView;
        if (view == null) {
            TextView textView = new TextView(host);
            textView.setText(message);
            view = textView;
        }
        view.setBackgroundColor(backgroundColor);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popupWindow.setOutsideTouchable(true);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        if (above || location[1] > view.getMeasuredHeight()) {
            int x = location[0] + anchorView.getWidth() / 2 - view.getMeasuredWidth() / 2;
            int y = location[1] - view.getMeasuredHeight();
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes the tip if it is showing.
     */
    public void close(Activity host) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * Set by the owner of the tip; the tip itself calls nothing on it.
     */
    public interface Callback {
    }
}
