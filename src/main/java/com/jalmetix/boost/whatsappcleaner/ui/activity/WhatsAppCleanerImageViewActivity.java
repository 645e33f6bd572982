/*
 * Shows a group of media files as a full-screen, swipeable photo viewer where the user can mark
 * photos as selected. The launcher stores the group in the shared JunkDataHolder under a fixed key
 * and passes only the start index in the intent; onCreate reads the group back and builds the
 * title bar, pager and selection bar around it. The activity's public fields hold the shared
 * state: the current photo and index, the bar-animation flags and an overlay view with its fade
 * flag. The separate listener classes each receive the activity, and this code reads and writes
 * those fields. PhotoPagerAdapter creates one zoomable view per page and toggles the bars on tap.
 * InfoAdapter turns key/value pairs, such as those from buildDetailItems, into list rows.
 */
package com.jalmetix.boost.whatsappcleaner.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.jalmetix.boost.R;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.whatsapp.model.MediaFile;
import app.cleaner.listeners.ImageHideAnimatorListener;
import app.cleaner.listeners.ImagePageChangeListener;
import app.cleaner.listeners.ImagePhotoInfoMenuListener;
import app.cleaner.listeners.ImageSelectToggleListener;
import app.cleaner.listeners.ImageShowAnimatorListener;
import app.cleaner.listeners.ImageViewCallbackListener;
import app.cleaner.listeners.ImageViewCloseListener;
import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.ViewPagerFixed;
import app.util4.JunkDataHolder;
import app.util4.TextFormats;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppCleanerImageViewActivity extends BaseActivity {

    /**
     * The same key is used to store the group in launch and to read it in onCreate, so both sides
     * must agree on it.
     */
    private static final String KEY_PHOTO_GROUP = "whatsapp_image_view://photo_group";
    private static final String EXTRA_INIT_POSITION = "init_position";

    public TitleBar titleBar;
    public ViewGroup selectContainer;
    public ImageView selectIcon;
    public TextView descView;

    public JunkGroup junkGroup;
    public MediaFile currentPhoto;
    public int currentPosition;

    /**
     * Set true when a bar slide starts; while it is true the pager's click handler ignores further
     * taps.
     */
    public boolean animating = false;
    /**
     * Chooses the branch in the click handler: true slides the bars out, false slides them back to
     * their resting place.
     */
    public boolean barsVisible = true;
    /**
     * Overlay view that fadeOutPreview fades and detaches; while it is non-null, back dismisses it
     * instead of closing the screen. removing stops a second fade from starting while one is
     * running.
     */
    public View fadingView;
    public boolean removing = false;

    /**
     * position must be a valid index into junkGroup.items, because onCreate looks it up directly
     * and an out-of-range value throws there.
     */
    public static void launch(Activity activity, int requestCode, JunkGroup junkGroup, int position) {
        Intent intent = new Intent(activity, WhatsAppCleanerImageViewActivity.class);
        // The group is handed over through the shared holder instead of the intent
        JunkDataHolder.getInstance().objectMap.put(KEY_PHOTO_GROUP, junkGroup);
        intent.putExtra(EXTRA_INIT_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Hides the status bar so the photo can use the whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_similar_photo_image_view);

        junkGroup = (JunkGroup) JunkDataHolder.getInstance().get(KEY_PHOTO_GROUP);
        // The holder is empty when the screen is recreated, e.g. after the process was killed.
        if (junkGroup == null) {
            finish();
            return;
        }
        // A missing extra falls back to 0, which still needs a non-empty item list.
        currentPosition = getIntent().getIntExtra(EXTRA_INIT_POSITION, 0);
        currentPhoto = junkGroup.items.get(currentPosition);

        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>(2);

        buttons.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_info),
                new TitleBar.TitleTextInfo(R.string.detail_info),
                new ImagePhotoInfoMenuListener(this)));

        TitleBar titleBar = findViewById(R.id.title_bar);
        this.titleBar = titleBar;

        TitleBar.Configurer ct = titleBar.getConfigure();
        // The index is zero-based, so position 2 in a group of 5 shows "3 / 5".
        ct.setTitle(TitleBar.TitleMode.View, (currentPosition + 1) + " / " + junkGroup.items.size());
        titleBar.buttons = buttons;
        ct.setBackButton(new ImageViewCloseListener(this));
        titleBar.setTitleBackgroundColor(ContextCompat.getColor(this, R.color.bg_photo_image_view_bar));
        ct.apply();

        selectContainer = findViewById(R.id.rl_select_container);

        ViewPagerFixed imageViewPager = findViewById(R.id.vp_image);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(junkGroup.items);
        adapter.listener = new ImageViewCallbackListener(this);
        imageViewPager.setAdapter(adapter);
        // Jumps to the start page only after the adapter is set, so the pager has pages to move
        // to. The listener is added afterwards, so it does not see this first jump.
        imageViewPager.setCurrentItem(currentPosition);
        imageViewPager.addOnPageChangeListener(new ImagePageChangeListener(this));

        selectIcon = this.findViewById(R.id.iv_select);
        descView = this.findViewById(R.id.tv_desc);
        selectIcon.setOnClickListener(new ImageSelectToggleListener(this));

        // Sets the initial check icon and count for the starting photo.
        updateSelection();
    }

    /**
     * Must run again whenever currentPhoto changes or the selection set changes. The icon reflects
     * whether the current photo is selected, and the text shows the number of selected items in
     * the whole group.
     */
    public final void updateSelection() {
        if (junkGroup.selectedItems.contains(currentPhoto)) {
            selectIcon.setImageResource(R.drawable.ic_menu_checked);
        } else {
            selectIcon.setImageResource(R.drawable.ic_similar_photo_unchecked);
        }

        descView.setText(getString(R.string.desc_selected_similar_photos_in_group, junkGroup.selectedItems.size()));
    }

    /**
     * Does nothing if there is no overlay or a fade is already running. When the fade ends, the
     * view is detached and both fields are reset, so a later overlay can be faded again.
     */
    public final void fadeOutPreview() {
        if (fadingView != null && !removing) {
            removing = true;

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Assumes the overlay is still attached to a ViewGroup when the fade ends; a
                    // detached view would give a null parent here.
                    ViewGroup group = (ViewGroup) fadingView.getParent();
                    group.removeView(fadingView);
                    fadingView = null;
                    removing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            fadingView.startAnimation(animation);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only dismisses the overlay; a later press with no overlay closes
        // the screen normally.
        if (fadingView != null) {
            fadeOutPreview();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Reads the activity's currentPhoto, so the details always describe the page being shown. The
     * list order (name, path, size, taken time) is the order of the rows.
     */
    public static List<Pair<String, String>> buildDetailItems(WhatsAppCleanerImageViewActivity activity) {
        List<Pair<String, String>> items = new ArrayList<>();
        items.add(new Pair<>(activity.getString(R.string.detail_name), activity.currentPhoto.name));
        items.add(new Pair<>(activity.getString(R.string.detail_path), activity.currentPhoto.path));
        items.add(new Pair<>(activity.getString(R.string.detail_file_size), TextFormats.formatFileSize(activity.currentPhoto.size)));
        // DateUtils treats the value as milliseconds since the epoch and formats it for the device
        // locale with year, date and time.
        String takenTime = DateUtils.formatDateTime(activity, activity.currentPhoto.time, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        items.add(new Pair<String, String>(activity.getString(R.string.detail_taken_time), takenTime));
        return items;
    }

    public static class PhotoPagerAdapter extends PagerAdapter {
        // Tapping a photo slides the title bar and the selection bar out of or back into view
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored. The listener is cast to
                // ImageViewCallbackListener to reach the activity, so any other implementation
                // would throw here.
                PhotoClickListener photoClickListener = listener;
                if (photoClickListener != null) {
                    PhotoView photoView = (PhotoView) v;
                    WhatsAppCleanerImageViewActivity activity = ((ImageViewCallbackListener) photoClickListener).activity;
                    if (!activity.animating) {
                        activity.animating = true;
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(300L);
                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        if (activity.barsVisible) {
                            FrameLayout titleBar = activity.titleBar;
                            // Hiding moves each bar off its edge by its own height: a title bar 56
                            // px tall goes from 0 to -56, and the selection bar moves the same way
                            // downward. Both run together over 300 ms.
                            ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y,
                                    new float[]{0.0F, -titleBar.getHeight()});
                            ViewGroup selectContainer = activity.selectContainer;
                            animatorSet.playTogether(titleBarAnimator,
                                    ObjectAnimator.ofFloat(selectContainer, View.TRANSLATION_Y,
                                            new float[]{0.0F, selectContainer.getHeight()}));
                            animatorSet.addListener(new ImageHideAnimatorListener(activity));
                        } else {
                            // A single target value animates from the current offset back to 0,
                            // returning both bars from wherever the hide left them.
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, new float[]{0.0F}),
                                    ObjectAnimator.ofFloat(activity.selectContainer, View.TRANSLATION_Y, new float[]{0.0F}));
                            animatorSet.addListener(new ImageShowAnimatorListener(activity));
                        }
                        animatorSet.start();
                    }
                }
            }
        };

        public List<MediaFile> photos;
        public PhotoClickListener listener;

        public PhotoPagerAdapter(List<MediaFile> items) {
            this.photos = items;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so the pager matches pages by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new zoomable view is built for every page; the tap listener is shared by all of
            // them.
            PhotoView callback = new PhotoView(container.getContext(), null);
            callback.setOnClickListener(clickListener);

            container.addView(callback, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Loads the photo's file into the new view through the request helper tied to the
            // container's context.
            CommonUtils.getContextRequests(container.getContext())
                    .load(photos.get(position).file)
                    .into(callback);

            return callback;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView photoView = (PhotoView) object;
            // Clears the image request for the view before removing it, so a discarded page does
            // not keep its image request.
            CommonUtils.getContextRequests(container.getContext())
                    .clear(photoView);

            container.removeView((View) object);
        }

        /**
         * Has no methods; the click handler depends on the concrete ImageViewCallbackListener type
         * instead.
         */
        public interface PhotoClickListener {
        }
    }

    /**
     * Shows key/value pairs as list rows using a caller-supplied row layout, which must contain
     * tv_key and tv_value text views.
     */
    public static class InfoAdapter extends BaseAdapter {

        public List<Pair<String, String>> items;
        public int layoutResId;

        public LayoutInflater inflater;

        public InfoAdapter(Context context, List<Pair<String, String>> items, int layoutResId) {
            // The inflater is taken from the application context, so the adapter does not keep the
            // passed-in context itself.
            Context appContext = context.getApplicationContext();
            this.items = items;
            this.layoutResId = layoutResId;
            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // A null list is treated as empty rather than failing.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A recycled row already carries its holder in its tag, which skips the view lookups;
            // only new rows are inflated and given a holder.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // Inflating with a null parent ignores the layout parameters declared on the row's
                // root element.
                convertView = inflater.inflate(layoutResId, null);

                viewHolder = new ViewHolder();
                viewHolder.keyView = (TextView) convertView.findViewById(R.id.tv_key);
                viewHolder.valueView = (TextView) convertView.findViewById(R.id.tv_value);

                convertView.setTag(viewHolder);
            }

            Pair<String, String> item = items.get(position);
            viewHolder.keyView.setText(item.first);
            viewHolder.valueView.setText(item.second);

            return convertView;
        }

        public static class ViewHolder {
            public TextView keyView;
            public TextView valueView;
        }
    }
}
