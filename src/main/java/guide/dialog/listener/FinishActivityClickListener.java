/*
 * Click listener that finishes the CommonAnimGuideEnableDialogActivity it was built with, on a
 * click of any view it is attached to.
 */
package guide.dialog.listener;

import android.view.View;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;

public class FinishActivityClickListener implements View.OnClickListener {

    public final CommonAnimGuideEnableDialogActivity activity;

    public FinishActivityClickListener(CommonAnimGuideEnableDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
