/*
 * Builds the More tab. The tab has a clickable list of shortcut items, a spinning windmill, a
 * colourful background, and a saved-space counter. onActivityCreated creates the list items with
 * fixed ids, and the shared itemClickListener maps those ids to screens or dialogs. Each tab
 * selection animates the saved-space text from zero up to the stored total, lets
 * SavedSpaceAnimatorListener write the exact total at the end, and loads a native ad. The view
 * fields are assigned only in onCreateView, so the other callbacks here rely on the view having
 * been created first.
 */
package app.entry.ui;

import app.ui.mvp.base.MvpView;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmetix.boost.common.ui.view.ColorfulBgView;
import com.jalmetix.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.jalmetix.boost.main.ui.activity.SettingsActivity;
import com.jalmetix.boost.main.ui.activity.developer.DeveloperActivity;
import com.jalmetix.boost.main.ui.presenter.MorePresenter;
import com.jalmetix.boost.main.ui.view.Windmill;
import com.jalmetix.boost.permissiongranter.ui.activity.PermissionCenterActivity;
import com.welvelix.common.ui.thinklist.ThinkList;

import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.util.UsageColorManager;
import app.ads.presenter.NativeAdPresenterFragment;
import app.ui.view.BaseView;
import app.ui.privacy.RateAppDialog;

import lib.ui.list.ThinkAdapter;
import lib.ui.list.ThinkIconItem;
import lib.ui.list.ThinkItem;
import lib.ui.list.ThinkTitleIconItem;
import common.ui.mvp.annotation.PresenterBinding;
import app.ui.tab.mediator.TabMediator;
import app.util4.TextFormats;

import java.util.ArrayList;

@PresenterBinding(MorePresenter.class)
public class MoreTabFragment extends NativeAdPresenterFragment<MvpView> implements BaseView {

    public ColorfulBgView bgView;

    public Windmill windmill;

    public TextView savedSpaceText;

    public ThinkList thinkList;

    /**
     * The ids match those given in onActivityCreated: 1 is device status, 2 is settings, 7 is the
     * permission center, 4 is the rate dialog and 6 is the developer console. Any other id does
     * nothing.
     */
    public final ThinkIconItem.ClickListener itemClickListener = (view, position, id) -> {
        switch (id) {
            case 1:
                startActivity(new Intent(getActivity(), DeviceStatusActivity.class));
                // Of all the items, only device status also reports an event.
                CommonUtils.reportEvent("device_status", "MorePage");
                break;
            case 2:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case 4:
                RateAppDialog.newInstance().showHost(getActivity(), "FCRateStarsDialogFragment");
                break;
            case 6:
                startActivity(new Intent(getActivity(), DeveloperActivity.class));
                break;
            case 7:
                PermissionCenterActivity.start(getActivity(), true, false);
                break;
        }
    };

    @Override
    public void onTabSelected() {
        // The total is read once, so the animation frames and the end listener both work from the
        // same value.
        long savedSpace = AppPrefs.getSavedSpaceSum(getContext());
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            // The ratio runs from 0 to 1 over one second and slows down near the end. For example,
            // a total of 1000000 at ratio 0.5 shows formatFileSize(500000); the product is
            // truncated by the long cast.
            float ratio = (float) animation.getAnimatedValue();
            savedSpaceText.setText(TextFormats.formatFileSize((long) (savedSpace * ratio)));
        });
        // The product savedSpace * ratio is computed as a float, which holds only 24 bits of
        // mantissa. A total of 16777217 would therefore show as 16777216 even at ratio 1.0, so the
        // end listener writes the exact long value.
        animator.addListener(new SavedSpaceAnimatorListener(this, savedSpace));
        animator.start();
        // A native ad is requested into the ll_ad_container view on every selection, not only on
        // the first one.
        loadNativeAd("NB_MoreTabCard", (ViewGroup) findViewById(IdRes.ll_ad_container));
    }

    /**
     * Supplies the tab bar with the outline icon for the unselected state and the highlighted icon
     * for the selected state.
     */
    public static TabMediator.TabIconDescriptor createTabIcons() {
        return new TabMediator.TabIconDescriptor() {

            @Override
            public int getUnselectedIcon() {
                return DrawableRes.ic_vector_more;
            }

            @Override
            public int getSelectedIcon() {
                return DrawableRes.ic_vector_more_h;
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<ThinkItem> thinkItemList = new ArrayList<>();
        // The primary colour is resolved once and used to tint every item icon.
        int primaryColor = ContextCompat.getColor(getContext(), ColorRes.colorPrimary);

        ThinkIconItem deviceStatusItem = new ThinkTitleIconItem(getContext(), 1, getString(StringResources.title_device_info));
        deviceStatusItem.setIcon(DrawableRes.ic_vector_device_status);
        deviceStatusItem.setIconColorFilter(primaryColor);
        deviceStatusItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(deviceStatusItem);

        ThinkIconItem settingsItem = new ThinkTitleIconItem(getContext(), 2, getString(StringResources.settings));
        settingsItem.setIcon(DrawableRes.ic_vector_setting);
        settingsItem.setIconColorFilter(primaryColor);
        settingsItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(settingsItem);

        ThinkIconItem permissionItem = new ThinkTitleIconItem(getContext(), 7, getString( StringResources.permission_center_title));
        permissionItem.setIcon(DrawableRes.ic_vector_permission);
        permissionItem.setIconColorFilter(primaryColor);
        permissionItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(permissionItem);

        // The title string takes the app name as its format argument.
        ThinkIconItem likeItem = new ThinkTitleIconItem(getContext(), 4, getString(StringResources.item_text_i_like_the_app, getString(StringResources.app_name)));
        likeItem.setIcon(DrawableRes.ic_vector_like);
        likeItem.setIconColorFilter(primaryColor);
        likeItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(likeItem);

        // The developer item exists only while the debug preference is on, so id 6 can reach the
        // click listener only in that case.
        if (AppPrefs.isDebugEnabled(getContext())) {
            ThinkIconItem developerItem = new ThinkTitleIconItem(getActivity(), 6, "Developer Console");
            developerItem.setIcon(DrawableRes.ic_vector_bug);
            developerItem.setIconColorFilter(primaryColor);
            developerItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(developerItem);
        }

        // The list shows the items in the order they were added: device status, settings,
        // permission center, like, then developer.
        ThinkAdapter adapter = new ThinkAdapter(thinkItemList);
        thinkList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_more, container, false);
        bgView = view.findViewById(IdRes.bg_colorful);
        windmill = view.findViewById(IdRes.windmill);
        savedSpaceText = view.findViewById(IdRes.tv_saved_space_size);
        thinkList = view.findViewById(IdRes.tl_main);
        return view;
    }

    @Override
    public void setListener(UsageColorManager.ColorSet colorSet) {
        // Despite its name, this applies the colour set's start and end colours to the background
        // view.
        bgView.setColors(colorSet.start, colorSet.end);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The windmill spins only between onStart and onStop.
        windmill.startSpin();
    }

    @Override
    public void onStop() {
        // The spin is stopped before the superclass stop runs.
        windmill.stopSpin();
        super.onStop();
    }
}
