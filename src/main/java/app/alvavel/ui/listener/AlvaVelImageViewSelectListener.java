/*
 * Click handler that adds the image viewer's current photo to its group's selectedPhotos set or
 * removes it, then has the activity refresh the selection display.
 */
package app.alvavel.ui.listener;

import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public class AlvaVelImageViewSelectListener implements View.OnClickListener {

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewSelectListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set photo selected state
        if (activity.photoGroup.selectedPhotos.contains(activity.currentPhoto)) {
            activity.photoGroup.selectedPhotos.remove(activity.currentPhoto);
        } else {
            activity.photoGroup.selectedPhotos.add(activity.currentPhoto);
        }
        // selectedPhotos may be the same set object held by copies made with
        // PhotoGroup.copyGroups, so this toggle is visible through them as well.
        activity.updateSelectState();
    }

}
