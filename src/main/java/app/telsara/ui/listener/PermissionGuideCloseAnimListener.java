/*
 * Finishes the permission guide activity once its animation ends. Because cancel() also delivers
 * onAnimationEnd, a cancelled animation closes it too.
 */
package app.telsara.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.telsara.ui.activity.PermissionEnableGuideActivity;

public class PermissionGuideCloseAnimListener extends AnimatorListenerAdapter {

    private final PermissionEnableGuideActivity activity;

    public PermissionGuideCloseAnimListener(PermissionEnableGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.finish();
    }
}
