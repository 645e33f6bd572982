/*
 * Top location bar that shows the page title, favicon and load progress, a refresh or stop button,
 * and home and menu buttons. It tracks two modes. On the home page the bar is reset to its hint
 * and ignores title, progress and button changes; in landscape the menu button appears.
 * refreshVisible remembers whether refresh or stop was last shown, so leaving the home page
 * restores it. Taps become numeric codes for a LocationBarActionHandler, except the URL area,
 * which opens the URL editor directly.
 */
package com.jalmetix.boost.oblebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.browser.storage.ObleBexPrefs;
import app.core.Logger;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity.LocationBarActionHandler;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserEditUrlActivity;
import com.welvelix.common.ui.view.HorizontalProgressBar;

public class BrowserLocationBar extends FrameLayout implements View.OnClickListener {
    public static final Logger logger = Logger.forTag("BrowserLocationBar");
    public boolean inHomePage;
    public boolean inLandscapeMode;
    /**
     * Set by showRefreshButton and cleared by showStopButton, only while off the home page; read
     * when leaving it.
     */
    public boolean refreshVisible = true;
    public ImageButton homeButton;
    public LocationBarListener listener;
    public ImageButton stopButton;
    public HorizontalProgressBar progressBar;
    public ImageView faviconView;
    public TextView titleView;
    public ImageView refreshButton;
    public View menuButton;
    public View bottomDivider;
    public FrameLayout barLayout;
    public View urlContainer;

    public BrowserLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All view fields are assigned only when the inflater is found.
        if (inflater != null) {
            View view = inflater.inflate(LayoutRes.view_browser_location_bar, this);
            bottomDivider = view.findViewById(IdRes.v_divider_bottom);
            barLayout = view.findViewById(IdRes.fl_bar);

            urlContainer = view.findViewById(IdRes.rl_url_content);
            urlContainer.setOnClickListener(this);

            homeButton = view.findViewById(IdRes.ib_home);
            homeButton.setOnClickListener(this);

            faviconView = view.findViewById(IdRes.iv_fav_icon);
            titleView = view.findViewById(IdRes.tv_title);

            refreshButton = view.findViewById(IdRes.btn_location_refresh);
            refreshButton.setOnClickListener(this);

            stopButton = view.findViewById(IdRes.ib_location_pause);
            stopButton.setOnClickListener(this);

            menuButton = view.findViewById(IdRes.ib_location_menu);
            menuButton.setOnClickListener(this);

            progressBar = view.findViewById(IdRes.pb_loading);

            // Progress values run from 0 to 100.
            progressBar.setMax(100);
            progressBar.setVisibility(View.GONE);

            applyBackgroundColor();

            // Home-page mode is set before the reset, so the bar starts with the hint text and
            // default icon and shows no buttons or progress.
            inHomePage = true;
            resetLocationBar();
            inLandscapeMode = false;
            // Matches inLandscapeMode being false: the menu button shows only in landscape.
            menuButton.setVisibility(GONE);
        }
    }

    /**
     * Runs regardless of mode and leaves refreshVisible untouched, so the last refresh/stop choice
     * survives a trip to the home page.
     */
    public final void resetLocationBar() {
        refreshButton.setVisibility(GONE);
        stopButton.setVisibility(GONE);
        titleView.setText(StringResources.url_tip);

        faviconView.setImageResource(DrawableRes.ic_web_browser_fav_icon_default);

        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }

    public void applyBackgroundColor() {
        if (ObleBexPrefs.isDarkModeEnabled(getContext())) {

            bottomDivider.setBackgroundColor(getResources().getColor(ColorRes.bg_browser_bar_dark));
            barLayout.setBackgroundColor(getResources().getColor(ColorRes.bg_browser_bar_dark));
            urlContainer.setBackgroundResource(DrawableRes.bg_shape_et_url_dark);

        } else {

            bottomDivider.setBackgroundColor(getResources().getColor(ColorRes.bg_browser_bar_regular));
            barLayout.setBackgroundColor(getResources().getColor(ColorRes.bg_browser_bar_regular));
            urlContainer.setBackgroundResource(DrawableRes.bg_shape_et_url_regular);
        }
    }

    public void showRefreshButton() {
        logger.debug("==> showRefreshButton");
        // Ignored on the home page, where both buttons stay hidden.
        if (inHomePage) {
            return;
        }

        refreshVisible = true;
        refreshButton.setVisibility(VISIBLE);
        stopButton.setVisibility(GONE);
    }

    public void showStopButton() {
        logger.debug("==> showStopButton");
        if (inHomePage) {
            return;
        }

        refreshVisible = false;
        refreshButton.setVisibility(GONE);
        stopButton.setVisibility(VISIBLE);
    }

    public int getProgress() {
        // Reports 0 on the home page, whatever the bar holds.
        if (inHomePage) {
            return 0;
        }

        return progressBar.getProgress();
    }

    @Override
    public void onClick(View v) {
        LocationBarListener listener = this.listener;
        // With no listener every tap, including on the URL area, is ignored. Codes: home 0,
        // refresh 1, stop 2, menu 3.
        if (listener != null) {

            if (v == homeButton) {

                ((LocationBarActionHandler) listener).onButtonClicked(this, 0);

            } else if (v == refreshButton) {

                ((LocationBarActionHandler) listener).onButtonClicked(this, 1);

            } else if (v == stopButton) {

                ((LocationBarActionHandler) listener).onButtonClicked(this, 2);

            } else if (v == menuButton) {

                ((LocationBarActionHandler) listener).onButtonClicked(this, 3);

            } else if (v == urlContainer) {

                WebBrowserActivity activity = ((LocationBarActionHandler) listener).activity;
                // The editor is not opened once the activity's exit has started; otherwise it
                // receives the activity's current url and 5.
                if (!activity.exitStarted) {

                    WebBrowserEditUrlActivity.startForUrl(activity, activity.url, 5);
                }

            } else {

                // Reached only for a view that registered this listener but is none of the five
                // handled views.
                throw new IllegalStateException("Unexpected button clicked!");
            }
        }
    }

    public void setBrowserLocationBarListener(LocationBarListener listener) {
        this.listener = listener;
    }

    public void setInHomePageMode(boolean isInHomePage) {
        logger.debug("==> setInHomePageMode, isInHomePage: " + isInHomePage);
        if (this.inHomePage == isInHomePage) {
            return;
        }

        // Updated before the show methods run, so their home-page guard lets them through.
        this.inHomePage = isInHomePage;

        // Example: while a page loads, stop is shown and refreshVisible becomes false; going home
        // hides both buttons; leaving home calls showStopButton again because refreshVisible is
        // still false.
        if (isInHomePage) {

            resetLocationBar();

        } else if (refreshVisible) {

            showRefreshButton();

        } else {

            showStopButton();
        }
    }

    public void setInLandscapeMode(boolean isLandscapeMode) {
        logger.debug("==> setInLandscapeMode, isInLandscapeMode: " + isLandscapeMode);
        // Repeated calls with the same value do nothing.
        if (inLandscapeMode == isLandscapeMode) {
            return;
        }

        inLandscapeMode = isLandscapeMode;
        if (isLandscapeMode) {

            menuButton.setVisibility(VISIBLE);

        } else {

            menuButton.setVisibility(GONE);
        }
    }

    public void setProgress(int progress) {
        // Progress updates on the home page are dropped, so the bar stays at 0.
        if (inHomePage) {
            return;
        }

        progressBar.setProgress(progress);
    }

    public void setTitle(String title) {
        logger.debug("==> setTitle, title: " + title);
        // Titles on the home page are ignored, so the hint text stays.
        if (inHomePage) {
            return;
        }

        // A blank page leaves the title empty instead of showing about:blank.
        if ("about:blank".equals(title)) {
            titleView.setText(null);

        } else {
            titleView.setText(title);
        }
    }

    /**
     * Has no methods; onClick casts it to LocationBarActionHandler.
     */
    public interface LocationBarListener {
    }
}
