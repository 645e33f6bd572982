package app.common.base.util;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

/**
 * App manager helpers.
 */
public class CommonUtils {

    /**
     * Has the presenter check again whether usage access was granted (after the user came back
     * from the usage access guide).
     */
    public static void checkGrant(AppManagerActivity activity) {
        if (activity.getPresenter() != null) {
            activity.getPresenter().updateStatus();
        }
    }
}
