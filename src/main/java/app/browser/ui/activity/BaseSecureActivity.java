/*
 * Base activity for secure-browser screens. After the base setup, it colors the status bar from
 * the dark-mode preference. It also labels the recents-screen entry with the secure-browser title,
 * the shortcut icon and that same color.
 */
package app.browser.ui.activity;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import app.ColorRes;
import app.DrawableRes;
import app.StringResources;
import app.browser.storage.ObleBexPrefs;
import app.ui.activity.BaseActivity;

import app.ui.mvp.base.MvpView;

public abstract class BaseSecureActivity<P extends MvpView> extends BaseActivity<P> {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The one color value is used for both the status bar and the task description, so the two
        // always match.
        int color;
        if (ObleBexPrefs.isDarkModeEnabled(this)) {
            color = getResources().getColor(ColorRes.bg_browser_bar_dark);
        } else {
            color = getResources().getColor(ColorRes.bg_browser);
        }
        getWindow().setStatusBarColor(color);
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.ic_safebrowser_shortcut);
        setTaskDescription(new ActivityManager.TaskDescription(getString(StringResources.title_secure_browser), iconBitmap, color));
        // decodeResource returns null when the resource cannot be decoded, so the null check keeps
        // recycle from being called on nothing.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
    }

    /**
     * Whether this screen shows ads; a secure screen may turn them off.
     */
    public boolean shouldShowAd() {
        return true;
    }
}
