/*
 * Full-screen pager over the photos of one PhotoGroup, opened through startImageView.
 * startImageView puts the group into the shared JunkDataHolder and passes only the start position
 * in the Intent, and onCreate reads both back. Tapping a page runs PhotoPagerAdapter's click
 * listener, which slides the title bar and select bar with an AnimatorSet and hands the end of the
 * animation to listener objects that receive this activity. The public fields (photoGroup,
 * currentPhoto, position, barsHidden, animateBars, overlay state) are the state this activity
 * shares with those listener classes. InfoKeyValueAdapter renders key/value pairs into rows of a
 * given layout.
 */
package com.jalmetix.boost.alvavel.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.ViewPagerFixed;

import app.AppAnimations;
import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.alvavel.AlvaVelConfig;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.alvavel.ui.listener.AlvaVelImageViewBackListener;
import app.alvavel.ui.listener.AlvaVelImageViewCallbackListener;
import app.alvavel.ui.listener.AlvaVelImageViewHideListener;
import app.alvavel.ui.listener.AlvaVelImageViewInfoListener;
import app.alvavel.ui.listener.AlvaVelImageViewPageListener;
import app.alvavel.ui.listener.AlvaVelImageViewSelectListener;
import app.alvavel.ui.listener.AlvaVelImageViewShowListener;
import app.core.Logger;
import app.util4.JunkDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows an image.
 */
public class AlvaVelImageViewActivity extends BaseActivity {
    protected static final Logger logger = Logger.create(AlvaVelImageViewActivity.class);

    /**
     * Key under which startImageView stores the group in JunkDataHolder and onCreate reads it
     * back, so the group does not travel inside the Intent.
     */
    private static final String KEY_PHOTO_GROUP = "similar_photo_image_view://photo_group";

    /**
     * Intent extra holding the zero-based index of the photo to show first.
     */
    private static final String KEY_INIT_POSITION = "init_position";

    /**
     * Opens the photo at the given position of a group.
     *
     * @param startActivityForResult The Activity on which startActivityForResult is called.
     */
    public static void startImageView(Activity startActivityForResult, int requestCode, PhotoGroup photoGroup, int position) {
        // Only the position goes into the Intent, and the group is stored before the launch, so it
        // is already in the holder when onCreate runs.
        Intent intent = new Intent(startActivityForResult, AlvaVelImageViewActivity.class);

        JunkDataHolder.getInstance().data.put(KEY_PHOTO_GROUP, photoGroup);
        intent.putExtra(KEY_INIT_POSITION, position);

        // The caller gets onActivityResult with this requestCode when the viewer closes.
        startActivityForResult.startActivityForResult(intent, requestCode);
    }

    /**
     * Group being browsed; updateSelectState reads its selectedPhotos set for the icon and the
     * count text.
     */
    public PhotoGroup photoGroup;
    /**
     * Photo of the start page, taken from the start position in onCreate; it is compared with
     * selectedPhotos and with the group's best photo.
     */
    public PhotoItem currentPhoto;

    public TitleBar titleBar;
    /**
     * Star button kept in a field so it can be reached after onCreate.
     */
    public TitleBar.TitleButtonInfo bestPhotoItem;
    public ViewGroup selectContainer;

    public TextView debugText;

    /**
     * Optional view laid over the pager, null when there is none; overlayRemoving is true while
     * its fade-out runs.
     */
    public View overlayView;
    public boolean overlayRemoving = false;

    /**
     * Zero-based index of the current page, read from the Intent extra.
     */
    public int position;
    /**
     * The tap handler sets barsHidden before starting its animation, and further taps do nothing
     * while it stays true; animateBars picks whether a tap slides the bars off screen or moves
     * them back to zero.
     */
    public boolean barsHidden = false;
    public boolean animateBars = true;

    public ImageView selectIcon;
    public TextView descText;

    /**
     * Each page is a new PhotoView, one per PhotoItem in the list, and the page object handed to
     * the ViewPager is that view itself.
     */
    public static class PhotoPagerAdapter extends PagerAdapter {
        public List<PhotoItem> photos;

        /**
         * Callback for taps on a photo page.
         */
        public interface OnSelectListener {
        }

        /**
         * Keeps a reference to the list it is given; onCreate passes photoGroup.photos itself.
         */
        public PhotoPagerAdapter(List<PhotoItem> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity test is enough because instantiateItem returns the same PhotoView it
            // adds to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh PhotoView is built for each page with the shared click listener, and no view
            // is reused between pages.
            PhotoView photoView = new PhotoView(container.getContext(), null);
            photoView.setOnClickListener(clickListener);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            PhotoItem photoItem = photos.get(position);
            // Loads the photo file into the view through the request object CommonUtils returns
            // for this context.
            CommonUtils.getContextRequests(container.getContext()).load(photoItem.file).into(photoView);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the image request tied to the view before the view leaves the pager.
            PhotoView photoView = (PhotoView) object;
            CommonUtils.getContextRequests(container.getContext()).clear(photoView);
            container.removeView((View) object);
        }

        /**
         * onCreate sets this to an AlvaVelImageViewCallbackListener; while it is null, taps on
         * pages are ignored.
         */
        public OnSelectListener listener;

        /**
         * One listener instance shared by every page.
         */
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener must be a AlvaVelImageViewCallbackListener, or this cast
                    // throws; the empty OnSelectListener interface only marks it.
                    AlvaVelImageViewActivity activity = ((AlvaVelImageViewCallbackListener) listener).activity;
                    // A tap does nothing once barsHidden is true, until something sets it back to
                    // false.
                    if (!activity.barsHidden) {
                        activity.barsHidden = true;
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(300);
                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        // With animateBars true, the title bar moves up by its own height and the
                        // select container moves down by its own height, e.g. a 56 px title bar
                        // ends at translationY -56; the hide listener gets the end of the
                        // animation.
                        if (activity.animateBars) {
                            ObjectAnimator hideTitleBar = ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0, -activity.titleBar.getHeight());
                            ObjectAnimator showSelectBar = ObjectAnimator.ofFloat(activity.selectContainer, View.TRANSLATION_Y, 0, activity.selectContainer.getHeight());
                            animatorSet.playTogether(hideTitleBar, showSelectBar);
                            animatorSet.addListener(new AlvaVelImageViewHideListener(activity));
                        } else {
                            // Otherwise both bars animate translationY from where they are to 0,
                            // which brings bars that were moved off screen back into place; the
                            // show listener gets the end.
                            ObjectAnimator showTitleBar = ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0);
                            ObjectAnimator hideSelectBar = ObjectAnimator.ofFloat(activity.selectContainer, View.TRANSLATION_Y, 0);
                            animatorSet.playTogether(showTitleBar, hideSelectBar);
                            animatorSet.addListener(new AlvaVelImageViewShowListener(activity));
                        }
                        animatorSet.start();
                    }
                }
            }
        };
    }

    /**
     * Fades the overlay out and detaches it only when the animation ends. Because of
     * overlayRemoving, calls made during the fade return at once, so each overlay gets one fade
     * and one removal.
     */
    public final void removeOverlay() {
        if (overlayView != null && !overlayRemoving) {
            overlayRemoving = true;

            Animation fadeOutAnimation = AnimationUtils.loadAnimation(AlvaVelImageViewActivity.this, AppAnimations.fade_out);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the end so the fade stays visible, and clearing both
                    // fields lets a later overlay be removed the same way.
                    ViewGroup parentView = (ViewGroup) overlayView.getParent();
                    parentView.removeView(overlayView);
                    overlayView = null;
                    overlayRemoving = false;
                }
            });
            overlayView.startAnimation(fadeOutAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an overlay and leaves the screen only when there is none; while an
        // overlay is fading, back calls removeOverlay again, which returns at once.
        if (overlayView != null) {
            removeOverlay();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the checked icon when currentPhoto is in the group's selected set and the unchecked
     * one otherwise, then fills the description with the size of that set, e.g. 3 selected photos
     * put 3 into the string.
     */
    public final void updateSelectState() {
        if (photoGroup.selectedPhotos.contains(currentPhoto)) {
            selectIcon.setImageResource(DrawableRes.ic_menu_checked);
        } else {
            selectIcon.setImageResource(DrawableRes.ic_similar_photo_unchecked);
        }

        descText.setText(getString(StringResources.desc_selected_similar_photos_in_group, photoGroup.selectedPhotos.size()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar while the viewer is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutRes.activity_similar_photo_image_view);

        photoGroup = (PhotoGroup) JunkDataHolder.getInstance().get(KEY_PHOTO_GROUP);
        // The holder is empty when the screen is recreated, e.g. after the process was killed.
        if (photoGroup == null) {
            finish();
            return;
        }
        // A missing extra means page 0; a position outside the list makes get throw
        // IndexOutOfBoundsException.
        position = getIntent().getIntExtra(KEY_INIT_POSITION, 0);
        currentPhoto = photoGroup.photos.get(position);

        //Init titleBar
        List<TitleBar.TitleButtonInfo> titleBarMItems = new ArrayList<>(2);

        {
            // Group Best Photo item
            bestPhotoItem = new TitleBar.TitleButtonInfo(
                    new TitleBar.IconInfo(DrawableRes.ic_vector_star),
                    new TitleBar.TitleTextInfo(StringResources.title_button_best_photo),
                    null);
            // The star is only an indicator: it is disabled, has no click listener, and is visible
            // only when the start photo is the exact object the group reports as best.
            bestPhotoItem.enabled = false;
            bestPhotoItem.visible = (photoGroup.getBestPhoto() == currentPhoto);
            titleBarMItems.add(bestPhotoItem);
        }

        {
            // Info item
            TitleBar.TitleButtonInfo item = new TitleBar.TitleButtonInfo(
                    new TitleBar.IconInfo(DrawableRes.ic_vector_info),
                    new TitleBar.TitleTextInfo(StringResources.detail_info),
                    new AlvaVelImageViewInfoListener(AlvaVelImageViewActivity.this));
            titleBarMItems.add(item);
        }

        titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer titleConfigure = titleBar.getConfigure();
        // The title counts from one, e.g. position 0 in a group of 5 photos shows "1 / 5".
        titleConfigure.setTitle(TitleBar.TitleMode.View, (position + 1) + " / " + photoGroup.photos.size());
        titleBar.buttons = titleBarMItems;
        titleConfigure.setBackButton(new AlvaVelImageViewBackListener(AlvaVelImageViewActivity.this));
        titleConfigure.setTitleBgColor(ColorRes.bg_photo_image_view_bar);
        titleConfigure.apply();

        selectContainer = findViewById(IdRes.rl_select_container);

        debugText = findViewById(IdRes.tv_debug);

        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(photoGroup.photos);
        // Gives the page click handler access to this activity's bars and flags.
        photoPagerAdapter.listener = new AlvaVelImageViewCallbackListener(AlvaVelImageViewActivity.this);
        ViewPagerFixed viewPager = findViewById(IdRes.vp_image);
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setCurrentItem(position);
        // Added after setCurrentItem, so the jump to the start page is not reported to the page
        // listener.
        viewPager.addOnPageChangeListener(new AlvaVelImageViewPageListener(AlvaVelImageViewActivity.this));

        // The debug line shows the photo's description and absolute path only when AlvaVelConfig
        // enables debug info; otherwise the view keeps its layout text.
        if (AlvaVelConfig.isShowDebugInfo(this)) {
            PhotoItem photoItem = photoGroup.photos.get(position);
            String debugTextValue = photoItem.describe() + "\nPath: " + photoItem.file.getAbsolutePath();
            debugText.setText(debugTextValue);
        }

        selectIcon = findViewById(IdRes.iv_select);
        descText = findViewById(IdRes.tv_desc);

        selectIcon.setOnClickListener(new AlvaVelImageViewSelectListener(AlvaVelImageViewActivity.this));

        // updateSelectState uses selectIcon and descText, so it can run only after both are bound.
        updateSelectState();
    }

    /**
     * Shows key/value rows of the detail information of an image.
     */
    public static class InfoKeyValueAdapter extends BaseAdapter {
        public Context context;
        public List<Pair<String, String>> items;
        public int layoutResId;
        public LayoutInflater inflater;

        public static class ViewHolder {
            public TextView titleText;
            public TextView valueText;

            public ViewHolder() {
            }
        }

        public InfoKeyValueAdapter(Context context, List<Pair<String, String>> items, int layoutResId) {
            // Keeping the application context means the adapter holds no activity reference, and
            // the inflater is obtained from that context.
            this.context = context.getApplicationContext();
            this.items = items;
            this.layoutResId = layoutResId;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are shown.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Recycled rows carry their ViewHolder as the tag, so the two TextViews are looked up
            // only when a row is first inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // Inflating with a null parent means the root layout params from the row XML are
                // not applied.
                convertView = inflater.inflate(layoutResId, null);
                viewHolder = new ViewHolder();

                viewHolder.titleText = (TextView) convertView.findViewById(IdRes.tv_key);
                viewHolder.valueText = (TextView) convertView.findViewById(IdRes.tv_value);

                convertView.setTag(viewHolder);
            }

            // Pair.first goes into the key view and Pair.second into the value view.
            Pair<String, String> item = items.get(position);
            viewHolder.titleText.setText(item.first);
            viewHolder.valueText.setText(item.second);

            return convertView;
        }
    }
}
