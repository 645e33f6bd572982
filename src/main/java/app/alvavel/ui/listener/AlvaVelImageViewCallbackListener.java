/*
 * Keeps a reference to the image viewer activity as a select listener for its photo pager adapter,
 * and declares no methods of its own.
 */
package app.alvavel.ui.listener;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public class AlvaVelImageViewCallbackListener implements AlvaVelImageViewActivity.PhotoPagerAdapter.OnSelectListener {

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewCallbackListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }


}
