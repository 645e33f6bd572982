/*
 * Page-change handler for the image viewer's pager. On each newly selected page it updates the "n
 * / total" title, the current photo, the optional debug text, the selection state and whether the
 * best-photo title button shows. Scroll callbacks do nothing.
 */
package app.alvavel.ui.listener;

import androidx.viewpager.widget.ViewPager;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.alvavel.AlvaVelConfig;

public class AlvaVelImageViewPageListener implements ViewPager.OnPageChangeListener {

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewPageListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Update title
        TitleBar.Configurer configure = activity.titleBar.getConfigure();
        // position starts at 0, so page 2 of a 10-photo group shows "3 / 10".
        configure.setTitle(TitleBar.TitleMode.View, (position + 1) + " / " + activity.photoGroup.photos.size());
        configure.apply();

        // Update current photo and its selected state.
        activity.currentPhoto = activity.photoGroup.photos.get(position);
        if (AlvaVelConfig.isShowDebugInfo(activity)) {
            activity.debugText.setText(activity.currentPhoto.describe() + "\n" +
                    "Path: " + activity.currentPhoto.file.getAbsolutePath());
        }

        activity.updateSelectState();
        // getBestPhoto returns null while any photo in the group lacks a clarity score, so the
        // button stays hidden then; the match is by object identity, and refreshButtons redraws
        // the bar with the new visibility.
        activity.bestPhotoItem.visible = activity.photoGroup.getBestPhoto() == activity.currentPhoto;
        activity.titleBar.refreshButtons();
    }


}
