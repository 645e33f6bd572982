/*
 * Click handler that finishes the RecycledPhotoPreviewActivity it was built with, whichever view
 * was clicked.
 */
package app.alvavel.ui.listener;

import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;

public class RecycledPhotoPreviewBackListener implements View.OnClickListener {

    public final RecycledPhotoPreviewActivity activity;


    public RecycledPhotoPreviewBackListener(RecycledPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.finish();
    }


}
