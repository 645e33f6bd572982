package com.base.util.text;

import com.welvelix.common.ui.view.TitleBar;

/**
 * Text helpers of the antivirus screen.
 */
public class StringUtils {

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Sets the title bar's title (a string resource) for the given title mode.
     */
    public static void applyTitleMode(TitleBar titleBar, int titleResId, TitleBar.Configurer configurer, TitleBar.TitleMode mode) {
        configurer.setTitle(mode, titleBar.getContext().getString(titleResId));
    }
}
