package com.jalmetix.boost.common.util;

import com.welvelix.common.ui.view.TitleBar;

/**
 * Title helpers of the tool screens.
 */
public class StringUtils {

    /**
     * Sets the title of the given mode from a string resource; it shows on the next apply().
     */
    public static TitleBar.Configurer configureTitle(TitleBar titleBar, int titleResId, TitleBar.Configurer configure, TitleBar.TitleMode titleMode) {
        return configure.setTitle(titleMode, titleBar.getContext().getString(titleResId));
    }
}
