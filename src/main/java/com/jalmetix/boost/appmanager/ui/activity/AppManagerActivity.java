/*
 * Hosts the app manager screen: a tabbed pager of app-list pages, a title bar with search, and
 * bottom Uninstall and Backup buttons that act on the apps the user has checked. The presenter
 * pushes results back through the view callbacks, such as showApps, refresh and showEmptyView,
 * which update the shared AppListState and the pages. The set of checked package names,
 * selectedPackages, is shared by the item listener, the bottom buttons and the confirm dialogs.
 * Static nested dialog fragments read their input from argument bundles and look up the hosting
 * activity again when a button is pressed. Backup progress and result dialogs are found or
 * dismissed by fixed fragment tags, so the tag strings must match across methods.
 */
package com.jalmetix.boost.appmanager.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalmetix.boost.appmanager.ui.presenter.AppManagerPresenter;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.reminder.AdLoader;
import lib.boost.app.appmanager.business.AppStorageSizeState;
import app.boost.base.appmanager.manager.BackupManager;
import app.appmanager.model.AppInfo;
import app.appmanager.model.AppSizeInfo;
import app.appmanager.ui.adapter.AppListAdapter;
import app.boost.base.appmanager.ui.adapter.AppManagerPagerAdapter;
import app.boost.base.appmanager.ui.click.ApkBackupPermissionCallback;
import app.boost.base.appmanager.ui.click.BackClickListener;
import app.boost.base.appmanager.ui.click.BackupClickListener;
import app.boost.base.appmanager.ui.click.RightClickListener;
import app.boost.base.appmanager.ui.click.SearchClickListener;
import app.boost.base.appmanager.ui.click.SearchListener;
import app.boost.base.appmanager.ui.click.UninstallClickListener;
import app.appmanager.ui.contract.AppManagerFragmentContract;
import app.appmanager.ui.contract.AppManagerView;
import app.appmanager.ui.host.AppManagerActivityHost;
import app.appmanager.ui.listener.AppManagerListFragment;
import com.jalmetix.boost.common.glide.GlideApp;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import app.util4.TextFormats;
import app.runtimepermission.RuntimePermissionManager;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.common.base.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The annotation binds AppManagerPresenter, which getPresenter() returns; view callbacks below are
 * invoked by that presenter.
 */
@PresenterBinding(AppManagerPresenter.class)
public class AppManagerActivity extends BaseActivity<AppManagerFragmentContract> implements AppManagerView, AppManagerActivityHost {

    /**
     * Shared logger, also used by the static nested dialog fragments.
     */
    public static final Logger LOG11 = Logger.forClass(AppManagerActivity.class);

    /**
     * Created in onCreate; its fragments list is walked by every method that updates all pages.
     */
    public AppManagerPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public Button uninstallButton;
    public Button backupButton;
    public View bottomButtonsLayout;
    /**
     * Only when set to true do onResume and onDestroy call CommonUtils.checkGrant.
     */
    public boolean needRefresh = false;
    public TitleBar titleBar;
    /**
     * Built at field initialisation with a fixed placement string; loaded in onCreate, shown on
     * back press and destroyed in onDestroy.
     */
    public AdLoader adLoader = new AdLoader(this, "I_AppManagerMain");
    /**
     * Its receiver is registered in onCreate and unregistered in onDestroy; it also checks and
     * requests storagePermissions for APK backup.
     */
    public RuntimePermissionManager titleHelper;
    /**
     * Permissions the backup row of the app info dialog needs before it asks the presenter to back
     * up a single APK.
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Package names the user has checked; a Set, so checking the same app twice keeps one entry
     * and the count on the Uninstall button stays right.
     */
    public Set<String> selectedPackages = new HashSet<>();
    /**
     * Loading flag, size-calculation flag and the current app list; read by the pages through the
     * host interface.
     */
    public AppListState state = new AppListState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(LayoutRes.activity_app_manager);

        titleHelper = new RuntimePermissionManager(this, StringResources.title_app_manager);
        // Paired with unregisterReceiver in onDestroy.
        titleHelper.registerReceiver();

        selectedPackages = new HashSet<>();

        List<TitleBar.TitleButtonInfo> buttonList = new ArrayList<>();
        // One search button in the title bar; SearchClickListener gets the activity so it can
        // switch the bar to search mode.
        buttonList.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(DrawableRes.th_ic_vector_search), new TitleBar.TitleTextInfo(StringResources.search), new SearchClickListener(this)));

        titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(StringResources.title_app_manager));
        titleBar.buttons = buttonList;
        titleBar.searchListener = new SearchListener(this);
        titleBar.onRightClickListener = new RightClickListener(this);
        configure.setBackButton(new BackClickListener(this));
        // The mode listener clears the filter when search ends and finishes the activity on any
        // mode other than View or Search.
        titleBar.titleModeListener = titleBarListener;
        // Settings made through the configurer take effect only when apply is called, so this must
        // come after them.
        configure.apply();

        ViewPager viewPager = findViewById(IdRes.vp_content);
        // Keeps up to three pages on each side of the current one alive, so the pages stay built
        // while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new AppManagerPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Each page change recomputes whether the bottom buttons are shown.
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout = findViewById(IdRes.tl_tabs);
        // Tabs take their titles and count from the pager adapter, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager);

        bottomButtonsLayout = findViewById(IdRes.ll_buttons);

        uninstallButton = findViewById(IdRes.btn_uninstall);
        uninstallButton.setOnClickListener(new UninstallClickListener(this));
        // Both buttons start disabled; updateButtons turns them on once at least one app is
        // checked.
        uninstallButton.setEnabled(false);
        backupButton = findViewById(IdRes.btn_backup);
        backupButton.setOnClickListener(new BackupClickListener(this));
        backupButton.setEnabled(false);

        // Do some initial works
        refreshAppListUi();
        // The UI is first drawn from the current state, then the presenter is asked to load the
        // app list, which comes back through showApps.
        getPresenter().refreshList();

        // Initialize the ad provider
        adLoader.load();
    }

    @Override
    public void onDestroy() {
        titleHelper.unregisterReceiver();
        if (needRefresh) {
            // Repeats the grant check on teardown when a refresh is still pending.
            CommonUtils.checkGrant(this);
        }
        // The ad loader is released before the superclass tears the activity down.
        adLoader.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, for example from a settings page, the grant check runs again
        // only if a refresh was requested.
        if (needRefresh) {
            CommonUtils.checkGrant(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bottom bar depends on which tab is selected, and that can differ after the activity
        // is restarted.
        updateBottomBarVisibility(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onBackPressed() {
        // In search mode, Back leaves search instead of leaving the screen.
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            // An interstitial is shown if one is loaded; only when none is shown does Back close
            // the activity.
            if (!adLoader.showIfLoaded()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reloads every page from state.apps and drops the current selection, so after a reload no
     * checked package can point at a stale entry.
     */
    public void refreshAppListUi() {
        // Clear the selection, update the buttons and reload every page
        selectedPackages.clear();
        updateButtons();
        AppManagerPagerAdapter adapter = pagerAdapter;
        int size = adapter.fragments.size();
        for (int i = 0; i < size; i++) {
            AppManagerListFragment fragment = adapter.fragments.get(i);
            FragmentActivity activity = fragment.getActivity();
            // Fails for a fragment that is not attached, since getActivity is then null, so only
            // attached pages are refreshed.
            if (activity instanceof AppManagerActivityHost) {
                fragment.appList = ((AppManagerActivityHost) activity).getAppList();
                // Each page sorts and shows its own copy, so the shared list held by state.apps is
                // not the list object handed to sortAndShow.
                fragment.sortAndShow(new ArrayList<>(fragment.appList));
            }
        }
    }

    /**
     * Stores the flag in state first, then lets every page refresh its grant-related UI through
     * updateGrantState.
     */
    public final void setSizeCalcEnabled(boolean enabled) {
        state.isSizeCalcEnabled = enabled;
        AppManagerPagerAdapter adapter = pagerAdapter;
        int size = adapter.fragments.size();
        for (int i = 0; i < size; i++) {
            adapter.fragments.get(i).updateGrantState();
        }
    }

    /**
     * Empty or null selection shows the plain label and disables both buttons; otherwise the label
     * carries the count, for example three checked apps format uninstall_with_count with 3.
     */
    public final void updateButtons() {
        if (selectedPackages == null || selectedPackages.size() <= 0) {
            uninstallButton.setText(getString(StringResources.uninstall));
            uninstallButton.setEnabled(false);
            backupButton.setEnabled(false);
        } else {
            uninstallButton.setText(getString(StringResources.uninstall_with_count, selectedPackages.size()));
            uninstallButton.setEnabled(true);
            backupButton.setEnabled(true);
        }
    }

    /**
     * Positions at or past TAB_TYPES.length return early with no change.
     */
    public final void updateBottomBarVisibility(int position) {
        AppManagerListFragment fragment = position < AppManagerPagerAdapter.TAB_TYPES.length
                ? pagerAdapter.fragments.get(position) : null;
        if (null == fragment) {
            return;
        }

        // When size calculation is enabled, the bottom buttons are hidden on one specific tab;
        // otherwise they are always visible.
        if (state.isSizeCalcEnabled) {
            // Position of the first tab of type 1, or 0 if there is none
            int uninstallTabPosition = 0;
            int[] tabTypes = AppManagerPagerAdapter.TAB_TYPES;
            // For TAB_TYPES {0, 1, 2} this finds index 1, so the buttons hide on the second tab;
            // with no type 1 the index stays 0 and the first tab hides them.
            for (int i = 0; i < tabTypes.length; i++) {
                if (tabTypes[i] == 1) {
                    uninstallTabPosition = i;
                    break;
                }
            }
            // Hide the buttons while that tab is shown
            if (position == uninstallTabPosition) {
                bottomButtonsLayout.setVisibility(View.GONE);
            } else {
                bottomButtonsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bottomButtonsLayout.setVisibility(View.VISIBLE);
        }
        // Button labels and enabled state are refreshed after every visibility change.
        updateButtons();
    }

    @Override
    public List<AppInfo> getAppList() {
        // May still be null before the presenter's first showApps call.
        return state.apps;
    }

    /**
     * Only page selection matters; scroll callbacks are left empty.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            handlePageChanged(AppManagerActivity.this, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Static helper so the anonymous listener can reach the activity's bottom-bar logic.
     */
    public static void handlePageChanged(AppManagerActivity activity, int position) {
        activity.updateBottomBarVisibility(position);
    }

    public final TitleBar.OnTitleModeChangeListener titleBarListener = new TitleBar.OnTitleModeChangeListener() {
        @Override
        public void onTitleModeChanged(TitleBar.TitleMode from, TitleBar.TitleMode to) {
            // Returning to View mode clears the search text and removes the filter on every page
            // by passing a null keyword.
            if (to == TitleBar.TitleMode.View) {
                titleBar.setSearchText(null);
                applyFilter(AppManagerActivity.this, null);
            } else if (to == TitleBar.TitleMode.Search) {
                LOG11.d("onTitle Mode changed to search");
            } else {
                // Any title mode other than View or Search closes the screen.
                finish();
            }
        }
    };

    /**
     * Stores the keyword on each page so later list reloads can reuse it, then runs the adapter's
     * filter right away.
     */
    public static void applyFilter(AppManagerActivity activity, String keyword) {
        AppManagerPagerAdapter pagerAdapter = activity.pagerAdapter;
        int pageCount = pagerAdapter.fragments.size();
        for (int i = 0; i < pageCount; i++) {
            AppManagerListFragment fragment = pagerAdapter.fragments.get(i);
            fragment.searchKeyword = keyword;
            new AppListAdapter.AppFilter(fragment.adapter).filter(fragment.searchKeyword);
        }
    }

    /**
     * Asks the user to confirm removing the checked apps; the count and the space to be freed come
     * from the argument bundle.
     */
    public static class UninstallConfirmDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            Activity activity = getActivity();
            // Without an activity or arguments there is nothing to show, so the base dialog is
            // returned with no content.
            if (activity == null || args == null) {
                return createDialog();
            }

            final int appCount = args.getInt("UNINSTALL_APPS_COUNT");
            long freeUpSpaceSize = args.getLong("FREE_UP_SPACE_SIZE");
            CharSequence message;
            // With no known space to free, only the count message is shown; otherwise the
            // free-space text is appended and the result is parsed as HTML, so markup in those
            // strings is rendered.
            if (freeUpSpaceSize <= 0) {
                message = getString(StringResources.dialog_msg_uninstall_confirm, appCount);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                String text = getString(StringResources.dialog_msg_uninstall_confirm, appCount);
                stringBuilder.append(text);
                text = getString(StringResources.text_uninstall_will_free_up_space, TextFormats.formatFileSize(freeUpSpaceSize));
                stringBuilder.append(text);
                message = Html.fromHtml(stringBuilder.toString());
            }

            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.uninstall);
            builder.message = message;
            builder.setPositiveButton(StringResources.uninstall, new DialogInterface.OnClickListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity is looked up again at click time because the dialog can outlive
                    // the activity that created it; the instanceof check also fails on null.
                    FragmentActivity activity = getActivity();
                    if (!(activity instanceof AppManagerActivity)) {
                        return;
                    }
                    AppManagerActivity appManagerActivity = (AppManagerActivity) activity;

                    Set<String> selectedPackages = appManagerActivity.selectedPackages;

                    // Start remove apps
                    LOG11.i("uninstall selectedPackages: " + (selectedPackages != null ? selectedPackages.size() : 0));
                    if (selectedPackages != null) {
                        // Passes the live selection set, not a copy, to the presenter.
                        appManagerActivity.getPresenter().showIgnoredPackages(selectedPackages);
                    }
                }
            });
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }
    }

    /**
     * Reports a finished backup run; arguments carry the overall result, the success count and the
     * total count.
     */
    public static class BackupResultDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            FragmentActivity activity = getActivity();
            if (args == null) {
                return createDialog();
            }

            boolean result = args.getBoolean("RESULT");
            int successCount = args.getInt("SUCCESS_COUNT");
            int totalCount = args.getInt("TOTAL_COUNT");

            View view = View.inflate(activity, LayoutRes.dialog_app_backup_result, null);
            TextView backupResultTextView = view.findViewById(IdRes.tv_backup_result);
            TextView backupPathTextView = view.findViewById(IdRes.tv_backup_path);
            String text;
            // On success the success count is shown; on failure the failed count, for example 5
            // total and 3 succeeded shows 2.
            if (result) {
                text = getString(StringResources.backup_success_result, successCount);
            } else {
                text = getString(StringResources.backup_failed_result, totalCount - successCount);
            }
            backupResultTextView.setText(text);

            // Always shows the folder from BackupManager.getBackupPath, whatever the result.
            text = getString(StringResources.backup_path, BackupManager.getBackupPath());
            backupPathTextView.setText(text);

            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.dialog_title_back_up_apps);
            builder.customView = view;
            builder.setPositiveButton(StringResources.ok, null);
            return builder.create();
        }
    }

    /**
     * Shows one app's details with rows to back up its APK, open the system details page or share
     * it, plus an Uninstall button.
     */
    public static class AppInfoDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            FragmentActivity activity = getActivity();
            // The rows and buttons call into AppManagerActivity, so any other host gets the base
            // dialog with no content.
            if (args == null || !(activity instanceof AppManagerActivity)) {
                return createDialog();
            }
            AppManagerActivity appManagerActivity = (AppManagerActivity) activity;

            // obtain some important info.
            final String packageName = args.getString("APP_PKG_NAME");
            final long appDate = args.getLong("APP_DATE");
            final String appName = args.getString("APP_NAME");
            String appVersion = args.getString("APP_VERSION");

            View dialogView = View.inflate(getActivity(), LayoutRes.dialog_app_info, null);

            // obtain views
            ImageView appIconImageView = dialogView.findViewById(IdRes.iv_app_icon);
            TextView appNameTextView = dialogView.findViewById(IdRes.tv_app_name);
            TextView appPackageNameTextView = dialogView.findViewById(IdRes.tv_package_name);
            TextView appSizeTextView = dialogView.findViewById(IdRes.tv_app_size);
            TextView appDateTextView = dialogView.findViewById(IdRes.tv_app_date);
            TextView appVersionTextView = dialogView.findViewById(IdRes.tv_app_version);

            // app icon
            AppInfo appInfo = new AppInfo(packageName);
            // Glide loads the icon from an AppInfo built from the package name alone.
            GlideApp.with(activity).load(appInfo).into(appIconImageView);
            // app name
            appNameTextView.setText(appName);
            // app package name
            appPackageNameTextView.setText(packageName);
            // app date
            String dateTimeString = TimeUtils.formatRelativeTime(activity, appDate);
            appDateTextView.setText(dateTimeString);
            // app version
            appVersionTextView.setText(appVersion);

            // app size
            AppSizeInfo appSizeInfo = AppStorageSizeState.getInstance().sizeMap.get(appInfo.packageName);
            // A size already stored in AppStorageSizeState is shown formatted; otherwise the flag
            // picks a text: set shows app_size_need_permission, clear shows app_size_calculating.
            if (null != appSizeInfo) {
                appSizeTextView.setText(TextFormats.formatFileSize(appSizeInfo.size));
            } else {
                if (appManagerActivity.state.isSizeCalcEnabled) {
                    appSizeTextView.setText(StringResources.app_size_need_permission);
                } else {
                    appSizeTextView.setText(StringResources.app_size_calculating);
                }
            }

            // backup row
            dialogView.findViewById(IdRes.v_backup_apk_row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With both storage permissions held the presenter is called now; otherwise
                    // they are requested and ApkBackupPermissionCallback gets the package name for
                    // when the user answers.
                    if (appManagerActivity.titleHelper.hasPermissions(appManagerActivity.storagePermissions)) {
                        appManagerActivity.getPresenter().showPackageError(packageName);
                    } else {
                        appManagerActivity.titleHelper.requestPermissions(appManagerActivity.storagePermissions, new ApkBackupPermissionCallback(appManagerActivity, packageName));
                    }

                    // The dialog closes whether the permission request is pending or the call went
                    // ahead.
                    AppInfoDialogFragment.this.dismiss();
                }
            });
            // show detail row
            dialogView.findViewById(IdRes.v_show_detail_row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system app details screen for this package through the package:
                    // URI scheme.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.fromParts("package", packageName, null));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Needed when the intent may be started outside the current task; here the
                    // activity context starts it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appManagerActivity.startActivity(intent);
                    AppInfoDialogFragment.this.dismiss();
                }
            });
            // share row
            dialogView.findViewById(IdRes.v_share_app_row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing goes through the presenter, which may call back into showAppName.
                    appManagerActivity.getPresenter().showPackageName(packageName);
                    AppInfoDialogFragment.this.dismiss();
                }
            });

            Builder builder = new Builder(appManagerActivity);
            // The custom view holds the app name, so the standard title area is hidden.
            builder.titleMode = View.GONE;
            builder.customView = dialogView;
            builder.setPositiveButton(StringResources.uninstall, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starts the system uninstall flow for this one package, independent of the
                    // checked set.
                    appManagerActivity.removeApp(packageName);
                }
            });
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }
    }

    /**
     * Asks the user to confirm backing up the checked apps; only the count comes from the
     * arguments.
     */
    public static class BackupConfirmDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            Activity activity = getActivity();
            if (activity == null || args == null) {
                return createDialog();
            }

            final int appCount = args.getInt("BACKUP_APPS_COUNT");
            String message = getString(StringResources.dialog_msg_backup_confirm, appCount);

            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.backup);
            builder.message = message;
            builder.setPositiveButton(StringResources.backup, new DialogInterface.OnClickListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // As in the uninstall dialog, the host is looked up again at click time and
                    // must be this activity.
                    FragmentActivity activity = getActivity();
                    if (!(activity instanceof AppManagerActivity)) {
                        return;
                    }
                    AppManagerActivity appManagerActivity = (AppManagerActivity) activity;

                    Set<String> selectedPackages = appManagerActivity.selectedPackages;

                    // Start backup packages
                    LOG11.i("backup selectedPackages: " + (selectedPackages != null ? selectedPackages.size() : 0));
                    if (selectedPackages != null) {
                        // Passes the live selection set to the presenter, which runs the backup
                        // and reports through updateAppSize, showProgress and updateSizeState.
                        appManagerActivity.getPresenter().showSelectedPackages(selectedPackages);
                    }
                }
            });
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }
    }

    @Override
    public void showEmptyView() {
        // Clears the loading flag before the pages redraw so they read the new state.
        state.isLoading = false;
        pagerAdapter.refreshPages();
    }

    @Override
    public void showProgress(int backedUpCount, int total) {
        // Looks up the dialog that updateAppSize showed under the same tag; if it is gone or of
        // another type, the update is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("backup_apk_progress_dialog");
        if (!(fragment instanceof ProgressDialogFragment)) {
            return;
        }
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragment;

        String message;
        // A run of one app gets a message with no counter; larger runs show done and total counts,
        // for example 2 of 5.
        if (total > 1) {
            message = getString(StringResources.backing_up_apps_progress, backedUpCount, total);
        } else {
            message = getString(StringResources.backing_up_one_app);
        }

        // The message is written to the stored parameter as well as the visible text view.
        progressDialogFragment.parameter.message = message;
        progressDialogFragment.messageText.setText(message);
    }

    @Override
    public void refresh() {
        // Sets the loading flag before the pages redraw, the reverse of showEmptyView.
        state.isLoading = true;
        pagerAdapter.refreshPages();
    }

    @Override
    public void showApps(List<AppInfo> apps) {
        // The new list is stored first, since refreshAppListUi reads it back through getAppList.
        state.apps = apps;
        refreshAppListUi();
    }

    /**
     * Keeps the selection only on the visible tab: adapters on every other page have their
     * selection cleared, and the buttons are updated from selectedPackages.
     */
    @Override
    public void refreshAppList() {
        int last = tabLayout.getSelectedTabPosition();
        AppManagerListFragment current = pagerAdapter.fragments.get(last);
        // If the selected tab has no fragment, nothing is changed.
        if (current == null) {
            return;
        }

        updateButtons();
        AppManagerPagerAdapter adapter = pagerAdapter;
        int size = adapter.fragments.size();
        for (int i = 0; i < size; i++) {
            AppManagerListFragment fragment = adapter.fragments.get(i);
            if (fragment != current) {
                fragment.adapter.selection.clear();
            }
        }
    }

    @Override
    public boolean isGrantPending() {
        // Returns the same flag that setSizeCalcEnabled writes.
        return state.isSizeCalcEnabled;
    }

    @Override
    public boolean isLoading() {
        return state.isLoading;
    }

    @Override
    public void removeApp(String pkgName) {
        // Request code 1 here is matched in onActivityResult once the system uninstall screen
        // returns.
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, 1);
    }

    @Override
    public void showAppName(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, packageName);
        // Opens a plain-text send intent carrying only the package name.
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 1, confirmed or cancelled, makes the presenter dismiss its
        // dialog; other codes go to the superclass.
        if (1 == requestCode) {
            getPresenter().dismissDialog();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void clearList() {
        // Turns the size-calculation flag on for the state and every page.
        setSizeCalcEnabled(true);
    }

    @Override
    public void hideLoading() {
        // Turns the size-calculation flag off for the state and every page.
        setSizeCalcEnabled(false);
    }

    public static void showBackupConfirmDialog(AppManagerActivity activity) {
        Set<String> selectedPackages = activity.selectedPackages;
        // Nothing is shown when no app is checked.
        if (selectedPackages != null && selectedPackages.size() > 0) {
            int packageCount = selectedPackages.size();
            BackupConfirmDialogFragment fragment = new BackupConfirmDialogFragment();
            Bundle args = new Bundle();
            args.putInt("BACKUP_APPS_COUNT", packageCount);
            fragment.setArguments(args);
            // The tag lets the fragment manager find this dialog if it is already showing.
            fragment.showHost(activity, "backup_confirm_dialog");
        }
    }

    @Override
    public void updateAppSize(String pkgName, int packageCount) {
        String message;
        // Matches showProgress: more than one app shows counter 1 of packageCount, otherwise the
        // single-app message.
        if (packageCount > 1) {
            message = getString(StringResources.backing_up_apps_progress, 1, packageCount);
        } else {
            message = getString(StringResources.backing_up_one_app);
        }
        getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = message;
        // The progress dialog cannot be dismissed by the user; it is closed by tag in
        // updateSizeState.
        parameter.cancelable = false;
        parameter.listenerId = pkgName;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The parameter goes in as a parcelable argument, so the dialog can rebuild its message if
        // it is recreated.
        args.putParcelable("parameter", parameter);
        fragment.setArguments(args);
        fragment.listener = null;

        // This tag must match the lookups in showProgress and updateSizeState.
        fragment.showHost(AppManagerActivity.this, "backup_apk_progress_dialog");
    }

    @Override
    public void updateSizeState(boolean isSuccess, int successCount, int totalCount) {
        // Closes the progress dialog by its tag before the result dialog is shown.
        TimeUtils.dismissDialog(this, "backup_apk_progress_dialog");

        BackupResultDialogFragment backupResultDialogFragment = new BackupResultDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("RESULT", isSuccess);
        args.putInt("SUCCESS_COUNT", successCount);
        args.putInt("TOTAL_COUNT", totalCount);
        backupResultDialogFragment.setArguments(args);
        backupResultDialogFragment.showHost(AppManagerActivity.this, "backup_apk_result_dialog");
    }

    @Override
    public AppListAdapter.ItemListener getAdapterType() {
        // Pages attach this listener to their adapters so checks and clicks reach the activity.
        return itemListener;
    }

    public final AppListAdapter.ItemListener itemListener = new AppListAdapter.ItemListener() {

        @Override
        public void onAppSelected(AppInfo appInfo, boolean isChecked) {
            // Adds or removes the package so the set tracks the checkbox; removing one that is
            // absent changes nothing.
            if (isChecked) {
                selectedPackages.add(appInfo.packageName);
            } else {
                selectedPackages.remove(appInfo.packageName);
            }

            // update buttons
            updateButtons();
        }

        @Override
        public void onItemClicked(String pkgName, String appName, long appDate, String versionName) {
            // Argument keys must match the ones AppInfoDialogFragment reads in onCreateDialog.
            AppInfoDialogFragment fragment = new AppInfoDialogFragment();
            Bundle args = new Bundle();
            args.putString("APP_PKG_NAME", pkgName);
            args.putLong("APP_DATE", appDate);
            args.putString("APP_NAME", appName);
            args.putString("APP_VERSION", versionName);
            fragment.setArguments(args);
            fragment.showHost(AppManagerActivity.this, "app_info_dialog");
        }
    };

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Inner class holding screen state shared with the pages through the host interface; apps
     * stays null until the presenter first delivers a list.
     */
    public class AppListState {
        public boolean isLoading = false;
        /**
         * Set by clearList and cleared by hideLoading; it decides which tab hides the bottom
         * buttons and which size text the info dialog shows.
         */
        public boolean isSizeCalcEnabled = false;
        public List<AppInfo> apps;
    }
}
