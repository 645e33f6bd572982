/*
 * Click handler that finishes the PhotoRecycleBinActivity it was built with, whichever view was
 * clicked.
 */
package app.alvavel.ui.listener;

import android.view.View;

import com.jalmetix.boost.alvavel.ui.activity.PhotoRecycleBinActivity;

public class PhotoRecycleBinBackListener implements View.OnClickListener {

    public final PhotoRecycleBinActivity activity;


    public PhotoRecycleBinBackListener(PhotoRecycleBinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Close the recycle bin screen.
        activity.finish();
    }


}
