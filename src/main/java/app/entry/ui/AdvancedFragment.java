/*
 * Builds the advanced-tools tab: a grid of tool shortcuts and two lists of tool rows, with each
 * click routed by a numeric id to an activity launch, usually paired with an analytics event
 * tagged "AdvancedPage". onCreateView inflates the layout, binds the views and registers a
 * permission receiver. onActivityCreated then configures the title and fills both lists, which
 * relies on the fields bound in onCreateView. onStart refreshes the red dots on two kept rows from
 * stored first-use flags. The tab-facing methods supply the icon pair, a tab red-dot decision, an
 * ad load on selection and a toggle for one grid dot.
 */
package app.entry.ui;

import app.ui.mvp.base.MvpView;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ads.presenter.NativeAdPresenterFragment;
import app.applock.AppLockManager;
import app.elvifen.ElviFenConstants;
import app.belronia.data.BelroNiaSettings;
import app.belronia.data.CallBlockManager;
import app.clipboard.manager.ClipboardMonitor;
import app.core.Logger;
import app.diary.stats.AppUsageReporter;
import app.zalmenia.ZalmeNiaConfig;
import app.host.BelroNiaHost;
import app.telsara.data.TelsaRaRepository;
import app.runtimepermission.RuntimePermissionManager;
import app.alvavel.AlvaVelConfig;
import app.ui.tab.mediator.TabMediator;
import app.ui.view.TorreNorView;
import app.util.CommonUtils;
import app.util.PermissionGuide;
import app.util.UsageColorManager.ColorSet;
import app.util2.ReminderUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.appdiary.ui.activity.AppDiaryActivity;
import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;
import com.jalmetix.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.jalmetix.boost.belronia.ui.activity.BelroNiaMainActivity;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.jalmetix.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.jalmetix.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaMainActivity;
import com.jalmetix.boost.lockscreen.ui.activity.WeatherActivity;
import com.jalmetix.boost.main.ui.presenter.AdvancedPresenter;
import com.jalmetix.boost.main.ui.view.AdvancedToolsGridView;
import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.jalmetix.boost.wechat.ui.activity.WeChatCleanerMainActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerMainActivity;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import common.ui.mvp.annotation.PresenterBinding;
import d.j.a.w.x.IconListItem;
import d.j.a.w.x.ListItem;
import d.j.a.w.x.ListItemAdapter;
import d.j.a.w.x.ToolListItem;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(AdvancedPresenter.class)
public class AdvancedFragment extends NativeAdPresenterFragment<MvpView> implements TorreNorView {

    /**
     * Used only by the id 301 row handler, to log a failed launch.
     */
    public static final Logger LOG = Logger.getLogger(AdvancedFragment.class);

    /**
     * View references bound in onCreateView; they are null before it runs, so onActivityCreated
     * and setCheckedState depend on that order.
     */
    public TitleBar mTitleBar;
    public AdvancedToolsGridView mToolsGridView;

    public ThinkList mHandyToolsList;
    public ThinkList mAdvancedToolsList;

    /**
     * These two rows stay null when onActivityCreated had no context and built no rows, which is
     * why onStart null-checks both before touching their dots.
     */
    public ToolListItem mElviFenItem;
    public ToolListItem mAlvaVelItem;

    /**
     * A new manager is created on each onCreateView, so every view lifetime gets its own receiver
     * registration.
     */
    public RuntimePermissionManager mRuntimePermissionManager;

    /**
     * Descriptor for the tab icon: the ic_vector_advanced drawable while unselected and
     * ic_vector_advanced_h while selected.
     */
    public static TabMediator.TabIconDescriptor createTabInfo() {
        return new TabMediator.TabIconDescriptor() {
            @Override
            public int getUnselectedIcon() {
                return DrawableRes.ic_vector_advanced;
            }

            @Override
            public int getSelectedIcon() {
                return DrawableRes.ic_vector_advanced_h;
            }
        };
    }

    @Override
    public void onTabSelected() {
        // Every selection requests a native ad for the NB_AdvanceTabCard placement into the
        // ll_ad_container view, so selecting the tab again issues a new request.
        loadNativeAd("NB_AdvanceTabCard",
                (ViewGroup) findViewById(IdRes.ll_ad_container));
    }

    /**
     * Checks the flags in order and returns true at the first one that calls for attention. Each
     * read defaults to false, so an unset key counts as false. Example: on a fresh install with no
     * keys written, the first check fails because has_init_games is false, the second fails
     * because should_remind_new_games is false, and the third returns true because has_entered is
     * unset.
     */
    @Override
    public boolean hasRedDot(Context context) {
        //If Game Boost has not been opened yet but games have been initialized, show red dot
        if (!ZalmeNiaConfig.LOGGER.getBoolean(context, "has_opened_game_boost", false) && ZalmeNiaConfig.LOGGER.getBoolean(context, "has_init_games", false)) {
            return true;
        }
        //If there are new games, show red dot
        if (ZalmeNiaConfig.LOGGER.getBoolean(context, "should_remind_new_games", false)) {
            return true;
        }
        // These two checks match the per-row dots that onStart shows, so the tab dot stays on
        // until both has_entered and has_entered_big_files read true.
        if (!AlvaVelConfig.config.getBoolean(context, "has_entered", false)) {
            return true;
        }
        if (!ElviFenConstants.elviFenTag.getBoolean(context, "has_entered_big_files", false)) {
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment adds the returned view to the container
        // itself.
        View view = inflater.inflate(LayoutRes.fragment_advanced, container, false);

        mTitleBar = view.findViewById(IdRes.title_bar);

        mToolsGridView = view.findViewById(IdRes.tools_grid_view);

        ThinkList coolAppsList = view.findViewById(IdRes.tl_cool_apps);
        mHandyToolsList = view.findViewById(IdRes.tl_handy_tools);
        mAdvancedToolsList = view.findViewById(IdRes.tl_advanced_tools);
        ThinkList moreList = view.findViewById(IdRes.tl_more);

        // The receiver registered here is unregistered in onDestroyView; keep the two calls paired.
        mRuntimePermissionManager = new RuntimePermissionManager(getContext(), StringResources.title_gv_file_guard);
        mRuntimePermissionManager.registerReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        mRuntimePermissionManager.unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The title is set in View mode from the advanced string and committed by apply().
        TitleBar.Configurer configure = mTitleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, mTitleBar.getContext().getString(StringResources.advanced));
        configure.apply();

        // Grid clicks go to mToolsGridListener, which maps grid ids 1 to 6 to screens.
        mToolsGridView.setAdvancedToolsGridViewListener(mToolsGridListener);

        Context context = getContext();
        // Rows are built only while a context is available; without one, neither list gets an
        // adapter and both kept rows stay null.
        if (context != null) {
            List<ListItem> handyToolListItems = new ArrayList<>();
            List<ListItem> advancedToolListItems = new ArrayList<>();
            // One variable is reused for every row, but each block assigns a new ToolListItem, so
            // rows already added to a list are not changed by later blocks.
            IconListItem iconActualToolListItem;

            // Resolved once and applied as the icon tint of the rows below.
            int primaryColor = ContextCompat.getColor(context, ColorRes.colorPrimary);

            // The ids given to rows (201 to 210) are the keys that mItemClickListener switches on,
            // so a new row needs a matching case there. The usage-diary row is added only when
            // usage stats are supported.
            if (AppUsageReporter.isUsageStatsSupported()) {
                iconActualToolListItem = new ToolListItem(context, 201, getString(StringResources.title_app_diary));
                iconActualToolListItem.setIcon(DrawableRes.ic_vector_app_usage_diary);
                iconActualToolListItem.setIconColorFilter(primaryColor);
                iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
                handyToolListItems.add(iconActualToolListItem);
            }

            // The call-assistant and weather rows are always added to the handy list, in this
            // order after the optional diary row.
            iconActualToolListItem = new ToolListItem(context, 202, getString(StringResources.title_call_assistant));
            iconActualToolListItem.setIcon(DrawableRes.ic_notification_call_block_small);
            iconActualToolListItem.setIconColorFilter(primaryColor);
            iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
            handyToolListItems.add(iconActualToolListItem);

            iconActualToolListItem = new ToolListItem(context, 210, getString(StringResources.weather_report));
            iconActualToolListItem.setIcon(DrawableRes.ic_vector_weather);
            iconActualToolListItem.setIconColorFilter(primaryColor);
            iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
            handyToolListItems.add(iconActualToolListItem);

            // The clipboard row depends on the monitoring state at the moment the rows are built,
            // and nothing in this class rebuilds the list when that state changes later.
            if (ClipboardMonitor.getInstance(context).isMonitoringEnabled()) {
                iconActualToolListItem = new ToolListItem(context, 203, getString(StringResources.title_clipboard_manager));
                iconActualToolListItem.setIcon(DrawableRes.ic_vector_clipboard_manager);
                iconActualToolListItem.setIconColorFilter(primaryColor);
                iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
                handyToolListItems.add(iconActualToolListItem);
            }

            // Rows 204 to 208 make up the advanced list in the order they are added. The cast to
            // ToolListItem below holds because the row was just constructed as one.
            iconActualToolListItem = new ToolListItem(context, 204, getString(StringResources.title_similar_photo_cleaner));
            iconActualToolListItem.setIcon(DrawableRes.ic_vector_similar_photos);
            iconActualToolListItem.setIconColorFilter(primaryColor);
            iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
            advancedToolListItems.add(iconActualToolListItem);
            // Kept so onStart can toggle this item's red dot later.
            mAlvaVelItem = (ToolListItem) iconActualToolListItem;

            iconActualToolListItem = new ToolListItem(context, 205, getString(StringResources.title_big_files));
            iconActualToolListItem.setIcon(DrawableRes.ic_vector_big_files);
            iconActualToolListItem.setIconColorFilter(primaryColor);
            iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
            advancedToolListItems.add(iconActualToolListItem);
            mElviFenItem = (ToolListItem) iconActualToolListItem;

            iconActualToolListItem = new ToolListItem(context, 206, getString(StringResources.title_whatsapp_cleaner));
            iconActualToolListItem.setIcon(DrawableRes.ic_vector_whatsapp_junk_files);
            iconActualToolListItem.setIconColorFilter(primaryColor);
            iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
            advancedToolListItems.add(iconActualToolListItem);

            iconActualToolListItem = new ToolListItem(context, 207, getString(StringResources.title_duplicate_files_cleaner));
            iconActualToolListItem.setIcon(DrawableRes.ic_vector_duplicate_files_cleaner);
            iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
            // The premium badge is attached unless ReminderUtils.getUserId returns "CN", ignoring
            // case. Because the literal is the receiver, a null id does not match and still gets
            // the badge.
            if (!"CN".equalsIgnoreCase(ReminderUtils.getUserId(getContext()))) {
                iconActualToolListItem.setRemarkImageView(DrawableRes.img_vector_premium);
            }
            advancedToolListItems.add(iconActualToolListItem);

            iconActualToolListItem = new ToolListItem(context, 208, getString(StringResources.title_empty_folder_cleaner));
            iconActualToolListItem.setIcon(DrawableRes.ic_vector_empty_folders_cleaner);
            iconActualToolListItem.setIconColorFilter(primaryColor);
            iconActualToolListItem.setThinkItemClickListener(mItemClickListener);
            if (!"CN".equalsIgnoreCase(ReminderUtils.getUserId(getContext()))) {
                iconActualToolListItem.setRemarkImageView(DrawableRes.img_vector_premium);
            }
            advancedToolListItems.add(iconActualToolListItem);

            // Adapters are created only after every row is added, so each list shows its rows in
            // insertion order.
            ListItemAdapter handyListItemAdapter = new ListItemAdapter(handyToolListItems);
            mHandyToolsList.setAdapter(handyListItemAdapter);

            ListItemAdapter advancedListItemAdapter = new ListItemAdapter(advancedToolListItems);
            mAdvancedToolsList.setAdapter(advancedListItemAdapter);
        }
    }

    @Override
    public void setStateListener(ColorSet colors) {
        int colorPrimary = colors.start;
        TitleBar.Configurer configure = mTitleBar.getConfigure();
        mTitleBar.titleBgColor = colorPrimary;
        mTitleBar.refreshModeViews();
    }

    /**
     * Ids 2 to 6 start their activity directly, while id 1 goes through AppLockManager with the
     * host activity. Each of these cases reports an event with source AdvancedPage, and any other
     * id does nothing.
     */
    public final AdvancedToolsGridView.AdvancedToolListener mToolsGridListener = toolId -> {
        switch (toolId) {
            case 3:
                startActivity(new Intent(getContext(), WebBrowserActivity.class));
                CommonUtils.reportEvent("safe_browser", "AdvancedPage");
                break;
            case 1:
                AppLockManager.getInstance(getContext()).openAppLock(getActivity());
                CommonUtils.reportEvent("app_lock", "AdvancedPage");
                break;
            case 5:
                startActivity(new Intent(getContext(), ZalmeNiaMainActivity.class));
                CommonUtils.reportEvent("battery_saver", "AdvancedPage");
                break;
            case 2:
                startActivity(new Intent(getContext(), NetworkAnalysisMainActivity.class));
                CommonUtils.reportEvent("network_analysis", "AdvancedPage");
                break;
            case 6:
                // When notification access is missing, TelsaRa is switched off through its
                // repository before its screen opens. Without a context the check is skipped, but
                // the screen is still started.
                if (getContext() != null) {
                    if (!PermissionGuide.isNotificationGranted(getContext())) {
                        TelsaRaRepository.getInstance(getContext()).disableTelsaRa();
                    }
                }
                startActivity(new Intent(getContext(), TelsaRaMainActivity.class));
                CommonUtils.reportEvent("notification_cleaner", "AdvancedPage");
                break;
            case 4:
                startActivity(new Intent(getContext(), AppManagerActivity.class));
                CommonUtils.reportEvent("app_manager", "AdvancedPage");
                break;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from a tool screen, so each dot follows the
        // current flag. The dot is visible while the flag is false or unset and gone once the flag
        // reads true; a null redDotView is left alone.
        if (mElviFenItem != null) {

            Context context = getContext();
            // 只判断是否第一次使用BigFiles
            if (!ElviFenConstants.elviFenTag.getBoolean(context, "has_entered_big_files", false)) {
                if (mElviFenItem.redDotView != null) {
                    mElviFenItem.redDotView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mElviFenItem.redDotView != null) {
                    mElviFenItem.redDotView.setVisibility(View.GONE);
                }
            }
        }
        if (mAlvaVelItem != null) {

            Context context = getContext();
            // 只判断是否第一次使用SimilarPhoto
            if (!AlvaVelConfig.config.getBoolean(context, "has_entered", false)) {
                if (mAlvaVelItem.redDotView != null) {
                    mAlvaVelItem.redDotView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mAlvaVelItem.redDotView != null) {
                    mAlvaVelItem.redDotView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dispatches rows by their id and returns early when the fragment has no context, so a click
     * arriving after detach starts nothing. Unknown ids fall through the switch without effect.
     */
    public final IconListItem.ItemClickListener mItemClickListener = (view, position, itemId) -> {
        Context context = getContext();
        if (context == null) {
            return;
        }

        switch (itemId) {
            case 201:
                startActivity(new Intent(context, AppDiaryActivity.class));
                CommonUtils.reportEvent("app_diary", "AdvancedPage");
                break;
            case 202: {
                // Opens directly only when the feature is enabled and needs no setup. Otherwise a
                // host implementing BelroNiaHost handles it, and any other host gets nothing.
                if (BelroNiaSettings.isBelroNiaEnabled(getContext()) && !CallBlockManager.getInstance(getContext()).shouldShowGuide()) {
                    startActivity(new Intent(context, BelroNiaMainActivity.class));
                    break;
                }
                // Let the host activity handle the call assistant entry otherwise
                FragmentActivity activity = getActivity();
                if (activity instanceof BelroNiaHost) {
                    ((BelroNiaHost) activity).requestBelroNia();
                }
                break;
            }
            case 210:
                startActivity(new Intent(context, WeatherActivity.class));
                break;
            case 203:
                startActivity(new Intent(context, ClipboardManagerActivity.class));
                CommonUtils.reportEvent("clip_board", "AdvancedPage");
                break;
            case 204:
                startActivity(new Intent(getActivity(), AlvaVelMainActivity.class));
                CommonUtils.reportEvent("similar_photos", "AdvancedPage");
                break;
            case 205:
                startActivity(new Intent(getActivity(), ScanElviFenActivity.class));
                CommonUtils.reportEvent("big_files", "AdvancedPage");
                break;
            case 207:
                startActivity(new Intent(getActivity(), DuplicateFilesMainActivity.class));
                CommonUtils.reportEvent("duplicate_files", "AdvancedPage");
                break;
            case 208:
                startActivity(new Intent(getActivity(), EmptyFolderMainActivity.class));
                CommonUtils.reportEvent("empty_folder_cleaner", "AdvancedPage");
                break;
            case 206:
                startActivity(new Intent(getActivity(), WhatsAppCleanerMainActivity.class));
                CommonUtils.reportEvent("whatsapp_cleaner", "AdvancedPage");
                break;
            case 209:
                startActivity(new Intent(getActivity(), WeChatCleanerMainActivity.class));
                break;
            case 301:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("thgv://open"));
                    intent.putExtra("open_from", "FancyClean");
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    LOG.error("Error when open GalleryVault", e);
                } catch (Exception e) {
                    LOG.error("Exception occurs.", e);
                }
                break;
        }
    };

    @Override
    public void setCheckedState(boolean isChecked) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        AdvancedToolsGridView toolsGridView = mToolsGridView;
        int drawableColor = ContextCompat.getColor(context, ColorRes.red_dot);
        // Red dot of the Game Boost tool
        View toolView = toolsGridView.toolViews.get(5);
        if (toolView != null) {
            AdvancedToolsGridView.ToolTag holder = (AdvancedToolsGridView.ToolTag) toolView.getTag();
            if (isChecked) {
                holder.dotImage.setVisibility(View.VISIBLE);
                int tintColor = drawableColor == 0 ? ContextCompat.getColor(toolsGridView.getContext(), ColorRes.red_dot) : drawableColor;
                holder.dotImage.setImageTintList(ColorStateList.valueOf(tintColor));
            } else {
                holder.dotImage.setVisibility(View.GONE);
            }
        }
    }

}
