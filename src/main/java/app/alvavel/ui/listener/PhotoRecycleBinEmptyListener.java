/*
 * Click handler that opens the recycle bin's permanent-delete confirmation dialog, but only when
 * the adapter has selected photos.
 */
package app.alvavel.ui.listener;

import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.PhotoRecycleBinActivity;

import app.util.CommonUtils;

public class PhotoRecycleBinEmptyListener implements View.OnClickListener {

    public final PhotoRecycleBinActivity activity;


    public PhotoRecycleBinEmptyListener(PhotoRecycleBinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When nothing is selected the click does nothing, so the dialog never opens for an empty
        // selection.
        if (!CommonUtils.isEmptyCollection(activity.adapter.selectedPhotos)) {
            PhotoRecycleBinActivity.ConfirmDeleteDialogFragment confirmDialogFragment = new PhotoRecycleBinActivity.ConfirmDeleteDialogFragment();
            // The tag string names the dialog fragment instance within the activity's fragment
            // host.
            confirmDialogFragment.showHost(activity, "ConfirmDeletePhotosPermanentlyDialogFragment");

        }
    }

}
