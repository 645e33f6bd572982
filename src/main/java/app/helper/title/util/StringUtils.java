package app.helper.title.util;

import com.welvelix.common.ui.view.TitleBar;

/**
 * Title helpers for TitleBar.
 */
public class StringUtils {

    /**
     * Sets the title text of the given mode from a string resource of the title bar's context.
     */
    public static void setTitleForMode(TitleBar titleBar, int titleResId, TitleBar.Configurer configurer, TitleBar.TitleMode mode) {
        configurer.setTitle(mode, titleBar.getContext().getString(titleResId));
    }
}
