/*
 * Builds a two-row grid of six feature tiles identified by numeric feature ids, and on a tap opens
 * the activity for that id and reports an event. The constructor adds three tiles to each row,
 * choosing between phone boost (id 2) and junk clean (id 1) by a remote-config flag, keys each
 * tile in toolViews by its id, and tints every icon with the primary color. Each tile's FeatureTag
 * keeps its id, icon and label, so setLabel and setColors can restyle tiles later. A click locks
 * the grid and waits for the grow animation. It then casts the listener to FeaturesGridListener,
 * applies a one-second debounce stored on that listener, and switches on the id to start an
 * activity through the listener's owner.
 */
package com.jalmetix.boost.main.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;
import com.jalmetix.boost.batterysaver.ui.activity.BatterySaverLandingActivity;
import com.jalmetix.boost.tallarix.ui.activity.TallaRixActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.jalmetix.boost.wechat.ui.activity.WeChatCleanerMainActivity;

import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.startup.helper.RemoteConfigReader;
import app.AppAnimations;
import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import core.optimize.app.IntegerRes;
import app.LayoutRes;
import app.StringResources;
import app.entry.ui.FeaturesGridListener;
import app.util.CommonUtils;

public class FeaturesGridView extends FrameLayout {
    public boolean clickLocked = false;
    public FeatureSelectionListener listener;
    /**
     * Keys are feature ids, not grid order, so the keys are sparse within 1 to 8. Six entries go
     * past the initial capacity of 4, and SparseArray grows as needed.
     */
    public SparseArray<View> toolViews = new SparseArray<>(4);

    /**
     * Declares no methods; the click callback reads lastClickTime and owner from the registered
     * object after casting it.
     */
    public interface FeatureSelectionListener {
        
    }

    public FeaturesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutRes.view_grid_view_features, this);
        LinearLayout line1 = contentView.findViewById(IdRes.line1);
        LinearLayout line2 = contentView.findViewById(IdRes.line2);

        // Exactly one of ids 1 and 2 gets a tile in the first row, depending on the flag.
        if (RemoteConfigReader.shouldShowCleanInEntry()){
            addFeature(inflater, line1, 2, DrawableRes.ic_vector_phone_boost,
                    getContext().getString(StringResources.title_phone_boost));
        }else {
            addFeature(inflater, line1, 1, DrawableRes.ic_vector_junk_clean,
                    getContext().getString(StringResources.title_junk_clean));
        }

        // Ids 6 and 7 complete the first row after the id 1 or id 2 tile.
        addFeature(inflater, line1, 6, DrawableRes.ic_vector_antivirus,
                getContext().getString(StringResources.title_anti_virus));

        addFeature(inflater, line1, 7, DrawableRes.ic_vector_wechat,
                getContext().getString(StringResources.wechat_cleaner));

        // The second row holds ids 4, 3 and 8 in that order. No tile is added for id 5, so
        // setLabel(5, ...) returns without effect.
        addFeature(inflater, line2, 4, DrawableRes.ic_vector_battery_saver,
                getContext().getString(StringResources.title_battery_saver));

        addFeature(inflater, line2, 3, DrawableRes.ic_vector_cpu_cooler,
                getContext().getString(StringResources.title_cpu_cooler));

        addFeature(inflater, line2, 8, DrawableRes.ic_vector_network_analysis,
                getContext().getString(StringResources.title_network_analysis));
        // Only the id 8 tile gets a smaller 7dp label with offsets of -14dp and 12dp. The null
        // check skips the adjustment if that tile is not in the map.
        View networkAnalysisView = toolViews.get(8);
        if (networkAnalysisView != null) {
            FeatureTag featureTag = (FeatureTag)networkAnalysisView.getTag();
            featureTag.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            // Both offsets are converted from dp to pixels for the current screen density before
            // being passed along.
            AppUtils.setMargins2(featureTag.label,
                    DensityUtils.dpToPx(getContext(), -14.0F),
                    DensityUtils.dpToPx(getContext(), 12.0F),
                    0, 0);
        }

        // Set features icon color
        for (int i = 0, count = toolViews.size(); i < count; i++) {
            // valueAt walks entries in ascending key order, but order has no effect here because
            // every icon gets the same primary color.
            FeatureTag tag = (FeatureTag)toolViews.valueAt(i).getTag();
            tag.icon.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.colorPrimary));
        }
    }

    /**
     * position is the feature id used by the click switch, not a grid index. A duplicate id
     * replaces the earlier toolViews entry while both views remain in the row.
     */
    public final void addFeature(LayoutInflater inflater, ViewGroup container,
                         int position, int iconRes, String title) {
        View toolItemView = inflater.inflate(LayoutRes.grid_item_feature, container, false);
        ImageView icon = toolItemView.findViewById(IdRes.iv_icon);
        TextView titleView = toolItemView.findViewById(IdRes.tv_feature_name);
        TextView label = toolItemView.findViewById(IdRes.tv_label);

        icon.setImageResource(iconRes);
        label.setVisibility(GONE);
        titleView.setText(title);
        container.addView(toolItemView);

        toolItemView.setOnTouchListener(touchListener);
        toolItemView.setOnClickListener(clickListener);
        FeatureTag featureTag = new FeatureTag();
        featureTag.position = position;
        featureTag.icon = icon;
        featureTag.label = label;
        toolItemView.setTag(featureTag);
        toolViews.put(position, toolItemView);
    }

    /**
     * Shows a badge on the tile for featureId with the given text and tint, or hides the badge
     * when label is null or empty; unknown ids are ignored. For example, setLabel(8, "New",
     * 0xFFFF0000) shows "New" on tile 8 with a red tint.
     */
    public void setLabel(int featureId, String label, int color) {
        View v = toolViews.get(featureId);
        if (v == null){
            return;
        }
        FeatureTag featureTag = (FeatureTag)v.getTag();
        if (TextUtils.isEmpty(label)) {
            featureTag.label.setVisibility(GONE);
        } else {
            featureTag.label.setVisibility(VISIBLE);
            featureTag.label.setText(label);
            // The tint list recolors the label's background, not its text.
            featureTag.label.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Grows the tile on press and shrinks it back on release or cancel. Returning false lets the
     * click listener still fire.
     */
    public final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AppAnimations.resize_feature_bigger));
            } else if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_CANCEL) {
                v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AppAnimations.resize_feature_back_from_bigger));
            }

            return false;
        }
    };

    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Clicks during the pending delay are dropped; only the first click of a burst is
            // carried through.
            if (clickLocked) {
                return;
            }
            clickLocked = true;

            // Wait some time till tool icon animation finish
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The lock clears before any checks, so a click rejected by the debounce below
                    // still unlocks the grid.
                    clickLocked = false;

                    if (listener != null) {
                        final FeatureTag featureTag = (FeatureTag) v.getTag();
                        // The cast requires the registered listener to be a FeaturesGridListener;
                        // any other implementation throws ClassCastException when the delay ends.
                        FeaturesGridListener gridListener = (FeaturesGridListener) listener;
                        int featureId = featureTag.position;
                        long now = SystemClock.elapsedRealtime();
                        long lastClickTime = gridListener.lastClickTime;
                        // Ignore clicks that come within one second of the previous one
                        if (now < lastClickTime || now - lastClickTime >= 1000L) {
                            // A click is also accepted when lastClickTime is ahead of now.
                            // Example: with the last click at 5000 ms, a click at 5600 ms gives
                            // 600 < 1000 and is ignored. A click at 6000 ms gives exactly 1000, so
                            // it is taken and 6000 is stored.
                            gridListener.lastClickTime = now;
                            // lastClickTime is already updated at this point, so a null context
                            // skips the launch but still starts a new one-second window.
                            Context context = gridListener.owner.getContext();
                            if (context != null) {
                                // Each case builds an explicit Intent for one activity, starts it
                                // from the owner, and reports an event named after the feature
                                // with the source EntryGrid. Ids without a case, such as 0 or 9,
                                // do nothing.
                                switch (featureId) {
                                    case 1: {
                                        Intent intent = new Intent(context, ScanJunkActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("junk_clean", "EntryGrid");
                                        break;
                                    }
                                    case 2: {
                                        Intent intent = new Intent(context, ScanMemoryActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("memory_boost", "EntryGrid");
                                        break;
                                    }
                                    case 3: {
                                        Intent intent = new Intent(context, TallaRixActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("cpu_cooler", "EntryGrid");
                                        break;
                                    }
                                    case 4: {
                                        Intent intent = new Intent(context, BatterySaverLandingActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("battery_saver", "EntryGrid");
                                        break;
                                    }
                                    case 5: {
                                        // Id 5 has a case here, but no tile in this grid is added
                                        // with that id.
                                        Intent intent = new Intent(context, AppManagerActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("app_manager", "EntryGrid");
                                        break;
                                    }
                                    case 6: {
                                        Intent intent = new Intent(context, AntivirusMainActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("antivirus", "EntryGrid");
                                        break;
                                    }
                                    case 7: {
                                        // Only the id 7 case calls hideLoading on the owner's
                                        // presenter before launching.
                                        gridListener.owner.getPresenter().hideLoading();
                                        Intent intent = new Intent(context, WeChatCleanerMainActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("wechat_cleaner", "EntryGrid");
                                        break;
                                    }
                                    case 8: {
                                        Intent intent = new Intent(context, NetworkAnalysisMainActivity.class);
                                        gridListener.owner.startActivity(intent);
                                        CommonUtils.reportEvent("network_analysis", "EntryGrid");
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }, v.getResources().getInteger(IntegerRes.duration_resize_feature_icon_bigger));
        }
    };

    /**
     * Replaces the constructor's primary-color tint on every icon; label tints set by setLabel are
     * unaffected.
     */
    public void setColors(int color) {
        for (int i = 0, count = toolViews.size(); i < count; i++) {
            FeatureTag tag = (FeatureTag)toolViews.valueAt(i).getTag();
            tag.icon.setColorFilter(color);
        }
    }

    public void setFeaturesGridViewListener(FeatureSelectionListener l) {
        listener = l;
    }

    /**
     * Stored as each tile's tag so later calls can reach the tile's id, icon and label without
     * further view lookups.
     */
    public class FeatureTag {
        public int position;
        public ImageView icon;
        public TextView label;
    }
}
