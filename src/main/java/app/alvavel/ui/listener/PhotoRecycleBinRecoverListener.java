/*
 * Click handler that passes the recycle bin's selected photos to the activity's presenter for
 * restoring. It then sends an analytics event that carries the number selected, grouped into a
 * range.
 */
package app.alvavel.ui.listener;

import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.PhotoRecycleBinActivity;

import app.util2.ReminderUtils;
import app.alvavel.model.RecycledPhotoInfo;
import app.tracking.AnalyticsTracker;

import java.util.Set;

public class PhotoRecycleBinRecoverListener implements View.OnClickListener {

    public final PhotoRecycleBinActivity activity;


    public PhotoRecycleBinRecoverListener(PhotoRecycleBinActivity activity) {
        this.activity = activity;
    }

    // Recovers the selected photos.
    @Override
    public void onClick(View view) {

        Set<RecycledPhotoInfo> selectedPhotoInfos = activity.adapter.selectedPhotos;
        activity.getPresenter().restorePhotos(selectedPhotoInfos);

        // Analytics for the selected photo count
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        // formatCountRange turns the raw count into a range label; countParam is a static setter
        // called just before sendEvent, so these two calls must stay in this order.
        AnalyticsTracker.EventParams.countParam(ReminderUtils.formatCountRange(selectedPhotoInfos.size()));
        analyticsTracker.sendEvent();
    }

}
