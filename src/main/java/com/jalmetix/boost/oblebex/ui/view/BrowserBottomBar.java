/*
 * Bottom toolbar of the browser with back, forward, bookmark, dark-mode and exit buttons. Taps
 * become numeric action codes passed to a BottomBarActionHandler. A long press on bookmark does
 * more itself: it opens the bookmark screen and closes the activity's browser session. Tints and
 * background colours come from the dark-mode preference each time the apply and resolve methods
 * run, and the enabled and home-page setters retint buttons through resolveIconColor.
 */
package com.jalmetix.boost.oblebex.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.browser.storage.ObleBexPrefs;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import androidx.core.content.ContextCompat;

import app.lib.common.ui.view.BrowserSession;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity.BottomBarActionHandler;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserBookmarkActivity;

public class BrowserBottomBar extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public static final Logger logger = Logger.forClass(BrowserBottomBar.class);
    /**
     * Starts true; while it is set, a tap on bookmark is ignored.
     */
    public boolean inHomePage;

    public ImageButton backwardButton;
    public ImageButton forwardButton;
    public ImageButton bookmarkButton;
    public ImageButton darkModeButton;
    public ImageButton exitButton;
    public View topDivider;
    public LinearLayout bottomBarLayout;

    public BottomBarListener listener;

    public BrowserBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every view field is assigned only when the inflater is found; the other methods assume
        // it was.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated with this as parent, so the bar's children are attached directly under the
            // FrameLayout.
            View view = inflater.inflate(LayoutRes.view_browser_bottom_bar, this);
            topDivider = view.findViewById(IdRes.v_divider_top);
            bottomBarLayout = view.findViewById(IdRes.ll_bar);

            backwardButton = view.findViewById(IdRes.ib_backward);
            backwardButton.setOnClickListener(this);

            forwardButton = view.findViewById(IdRes.ib_forward);
            forwardButton.setOnClickListener(this);

            darkModeButton = view.findViewById(IdRes.ib_dark_mode);
            darkModeButton.setOnClickListener(this);

            exitButton = view.findViewById(IdRes.ib_exit);
            exitButton.setOnClickListener(this);

            bookmarkButton = view.findViewById(IdRes.ib_bookmark);
            bookmarkButton.setOnClickListener(this);
            bookmarkButton.setOnLongClickListener(this);


            // The bar starts in home-page mode with every icon tinted in the disabled colour,
            // except dark mode, whose look is set by applyDarkModeIcon.
            inHomePage = true;
            bookmarkButton.setImageResource(DrawableRes.ic_vector_browser_bookmark);
            bookmarkButton.setColorFilter(resolveIconColor(false));

            applyDarkModeIcon();
            applyBackgroundColor();

            backwardButton.setColorFilter(resolveIconColor(false));
            forwardButton.setColorFilter(resolveIconColor(false));
            exitButton.setColorFilter(resolveIconColor(false));
            bookmarkButton.setColorFilter(resolveIconColor(false));

        }
    }

    /**
     * Chooses one of four colours: dark or regular by the current preference, enabled or disabled
     * by the argument.
     */
    public final int resolveIconColor(boolean enabled) {

        if (ObleBexPrefs.isDarkModeEnabled(getContext())) {

            return ContextCompat.getColor(getContext(), enabled ? ColorRes.browser_button_enabled_dark : ColorRes.browser_button_disabled_dark);
        }

        return ContextCompat.getColor(getContext(), enabled ? ColorRes.browser_button_enabled_regular : ColorRes.browser_button_disabled_regular);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == bookmarkButton) {


            // Requires the listener to be set to a BottomBarActionHandler, since its activity is
            // used directly to launch the bookmark screen.
            BottomBarActionHandler handler = (BottomBarActionHandler) this.listener;

            WebBrowserActivity activity = handler.activity;
            Intent intent = new Intent(activity, WebBrowserBookmarkActivity.class);
            activity.startActivity(intent);

            WebBrowserActivity activity2 = handler.activity;
            BrowserSession appSession = activity2.browserSession;
            // The session is closed once and its field cleared, so a second long press finds null
            // and skips closing.
            if (appSession != null) {
                appSession.close(activity2);

                handler.activity.browserSession = null;
            }


            AnalyticsTracker.getInstance().checkInitialized();

            // Returning true consumes the press, so no click is delivered after the long press.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Divider and bar get the same colour, taken from the preference at call time.
     */
    public void applyBackgroundColor() {
        if (ObleBexPrefs.isDarkModeEnabled(getContext())) {

            this.topDivider.setBackgroundColor(this.getResources().getColor(ColorRes.bg_browser_bar_dark));
            this.bottomBarLayout.setBackgroundColor(this.getResources().getColor(ColorRes.bg_browser_bar_dark));

        } else {

            this.topDivider.setBackgroundColor(this.getResources().getColor(ColorRes.bg_browser_bar_regular));
            this.bottomBarLayout.setBackgroundColor(this.getResources().getColor(ColorRes.bg_browser_bar_regular));
        }
    }

    public void applyDarkModeIcon() {
        if (ObleBexPrefs.isDarkModeEnabled(getContext())) {

            // In dark mode the icon keeps its own colours; otherwise it is tinted with the regular
            // enabled colour.
            this.darkModeButton.clearColorFilter();
            this.darkModeButton.setImageResource(DrawableRes.ic_vector_darkmode_enabled);

        } else {


            this.darkModeButton.setImageResource(DrawableRes.ic_vector_dark_mode_disabled);
            this.darkModeButton.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.browser_button_enabled_regular));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored. Codes sent: back 1, forward 2, dark mode 3,
        // exit 4, bookmark 5.
        BottomBarListener listener = this.listener;
        if (listener != null) {

            if (v == this.backwardButton) {


                ((BottomBarActionHandler) listener).onButtonClicked(this, 1);

            } else if (v == this.forwardButton) {


                ((BottomBarActionHandler) listener).onButtonClicked(this, 2);

            } else if (v == this.bookmarkButton) {

                // On the home page a bookmark tap sends nothing.
                if (!this.inHomePage) {


                    ((BottomBarActionHandler) listener).onButtonClicked(this, 5);
                }


            } else if (v == this.darkModeButton) {


                ((BottomBarActionHandler) listener).onButtonClicked(this, 3);

            } else if (v == this.exitButton) {


                ((BottomBarActionHandler) listener).onButtonClicked(this, 4);

            } else {

                // Reached only for a view that registered this listener but is not one of the five
                // buttons.
                throw new IllegalStateException("Unexpected button clicked!");
            }
        }
    }

    public void setBackwardButtonEnabled(boolean isEnabled) {
        logger.debug("==> setBackwardButtonEnabled, enabled: " + isEnabled);
        this.backwardButton.setEnabled(isEnabled);
        // The tint follows the enabled state, so a disabled button looks dimmed.
        this.backwardButton.setColorFilter(resolveIconColor(isEnabled));
    }

    public void setBrowserBottomBarListener(BottomBarListener listener) {
        this.listener = listener;
    }

    public void setForwardButtonEnabled(boolean isEnabled) {
        logger.debug("==> setForwardButtonEnabled, enabled: " + isEnabled);
        this.forwardButton.setEnabled(isEnabled);
        this.forwardButton.setColorFilter(resolveIconColor(isEnabled));
    }

    public void setInHomePageMode(boolean isHomePage) {
        logger.debug("==> setInHomePageMode, isInHomePage: " + isHomePage);
        // Repeating the current mode changes nothing.
        if (this.inHomePage == isHomePage) {
            return;
        }
        this.inHomePage = isHomePage;
        if (isHomePage) {

            bookmarkButton.setImageResource(DrawableRes.ic_vector_browser_bookmark);
            this.bookmarkButton.setColorFilter(resolveIconColor(false));


            return;
        } else {

            // Leaving the home page makes the bookmark button visible and enabled but leaves its
            // tint as it was.
            this.bookmarkButton.setVisibility(View.VISIBLE);
            this.bookmarkButton.setEnabled(true);

            return;
        }
    }

    public void setInLandscapeMode(boolean isLandscapeMode) {
        logger.debug("==> setInLandscapeMode, isInLandscapeMode: " + isLandscapeMode);
        // GONE removes the bar from layout in landscape, giving its space to the rest of the
        // screen.
        this.setVisibility(isLandscapeMode ? GONE : VISIBLE);



    }

    /**
     * Has no methods; onClick and onLongClick cast it to BottomBarActionHandler to dispatch.
     */
    public interface BottomBarListener {
    }
}
