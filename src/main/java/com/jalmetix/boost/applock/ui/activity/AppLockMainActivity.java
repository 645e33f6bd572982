/*
 * Hosts the main AppLock screen: a tabbed pager of app, system and advanced lists, where the
 * system tab exists only below Android Q, plus a settings button and a chain of permission
 * prompts. Each time the activity starts, onStart checks usage access, then the overlay
 * permission, then on MIUI the open-from-background permission, and stops at the first one that is
 * missing. Each prompt is a dialog fragment under its own tag. Before sending the user elsewhere,
 * the dialogs call back into static helpers here and set passLockForNextStop on the host.
 * AppOptionsDialogFragment offers, for one package, to stop locking it or to launch it; launching
 * also sends the monitor service a skip_package request.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.jalmetix.boost.applock.service.AppLockMonitorService;
import com.welvelix.common.ui.view.TitleBar;

import app.util.PermissionGuide;
import app.IdRes;
import app.DrawableRes;
import app.LayoutRes;
import app.StringResources;
import app.ColorRes;
import app.core.Logger;
import app.core.SharedInstance;
import app.config.JalmeTixManager;
import app.info.PackageKey;
import app.info.AppMarker;
import app.applock.core.AppLockManager;
import app.lock.settings.AppLockSettings;
import app.applock.listener.LockTimingActivity;
import app.applock.ui.fragment.AppLockAppListFragment;
import app.applock.ui.fragment.AppLockSystemListFragment;
import app.applock.ui.fragment.AppLockAdvancedFragment;
import app.ui.dialog.AlertDialogFragment;
import app.util4.ResidentServiceStarter;
import app.permission.CommonUtils;
import app.permission.guide.MiuiPermissionUtil;
import guide.model.PermissionTypeItem;

import java.util.ArrayList;
import java.util.List;

public class AppLockMainActivity extends LockTimingActivity {


    public static final Logger LOG = Logger.forClass(AppLockMainActivity.class);

    public TitleBar titleBar;
    /**
     * Runs the delayed permission dialogs; onDestroy drops whatever is still pending.
     */
    public Handler handler = new Handler();
    /**
     * One-shot flags per activity instance. The first onStart that finds a permission missing
     * shows its dialog at once and clears the flag. Later starts post the dialog 1000 ms later
     * instead.
     */
    public boolean showAppLockPermissionTip = true;
    public boolean showFloatWindowPermissionTip = true;

    /**
     * Below API 29 the pager has a third, system tab; getItem, getCount and getPageTitle all
     * branch on this.
     */
    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Used by the usage access dialog's Not now button, so declining closes the screen.
     */
    public static void finishActivity(AppLockMainActivity activity){
        activity.finish();
    }

    /**
     * Resolves the package's launcher activities and starts the first match in a new task. If none
     * resolves, nothing is started but the skip request is still sent. A failed start is logged
     * and returns before the skip request.
     */
    public static void launchApp(AppLockMainActivity activity, PackageKey packageKey){
        final String pkg = packageKey.packageName ;
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.setPackage(pkg);

        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(launcherIntent, 0);
        // queryIntentActivities returns an empty list, not null, when nothing matches.
        if (apps.size() > 0) {
            ActivityInfo activityInfo = apps.get(0).activityInfo;
            ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK puts the launched app in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_INFO);
            intent.setComponent(componentName);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                LOG.e(e);
                SharedInstance.get();
                return;
            }
        }

        // Tell the monitor service to let this package pass once.
        Intent locationIntent = new Intent(activity, AppLockMonitorService.class);
        locationIntent.setAction("skip_package");
        locationIntent.putExtra("skip_package_name", pkg);
        ResidentServiceStarter serviceStarter = ResidentServiceStarter.getInstance(activity);
        // The callback only logs a warning when it reports false; no retry is made.
        serviceStarter.startServiceInternal(locationIntent, false, new ResidentServiceStarter.ResultCallback() {
            @Override
            public void onResult(boolean allowRestart) {
                if (!allowRestart) {
                    LOG.w("Failed to start AppLockMonitorService");
                }
            }
        });
        }

    public static void grantUsageAccess(AppLockMainActivity activity){
        PermissionGuide.openUsageGuide(activity);
        // Set right after sending the user out, as every path in this file that leaves the app
        // does.
        activity.passLockForNextStop = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and keeps the window content out of recent-apps
        // thumbnails.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_applock_main);
        TitleBar.TitleButtonInfo settingsButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(DrawableRes.ic_vector_setting), new TitleBar.TitleTextInfo(StringResources.settings),
                (v, pos, isSelected) -> AppLockMainActivity.this.startActivity(new Intent(AppLockMainActivity.this, AppLockSettingsActivity.class)));
        List<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
        buttonInfoList.add(settingsButtonInfo);
        titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_app_lock));
        titleBar.buttons = buttonInfoList;
        titleBarConfigure.setBackButton(v -> finish());
        titleBarConfigure.apply();
        ViewPager vpContent = findViewById(IdRes.vp_content);
        // A limit of 3 keeps every page alive, because there are at most three tabs, so no
        // fragment is torn down while swiping.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = findViewById(IdRes.tl_tabs);
        // Tab labels come from MainPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(vpContent);

    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message, so no delayed dialog runs after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back first leaves search mode; only a press in view mode closes the screen.
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        CommonUtils.applyDefaults(this);
        // Popup dialog 1 : usage access.
        // Hide previous dialog first.
        dismissDialog("GrantUsageAccessDialogFragment");
        // Only applies where the guide is supported and usage access is missing. The return below
        // makes the overlay and MIUI checks wait for a later onStart.
        if (PermissionGuide.isSdkSupported()
                && !PermissionGuide.isUsageGranted(AppLockMainActivity.this)) {
            // Not now is only offered once the guide has been shown before. On the first display
            // hasGuide is false and the user must press OK, and the dialog's own onStart then
            // stores true.
            boolean hasGuide = AppLockSettings.store.getBoolean(this, "has_shown_usage_access_guide", false);
            UsageAccessDialogFragment usageAccessDialogFragment = new UsageAccessDialogFragment();
            // Not cancelable, so back or an outside tap cannot dismiss it.
            usageAccessDialogFragment.setCancelable(false);
            Bundle usageBundle = new Bundle();
            usageBundle.putBoolean("show_negative_button", hasGuide);
            usageAccessDialogFragment.setArguments(usageBundle);
            usageAccessDialogFragment.showHost(this, "GrantUsageAccessDialogFragment");
            return;
        }
        // Popup dialog 2 : float window.
        // Hide previous dialog first.
        if (!PermissionGuide.isOverlayGranted(this)) {
            if (showAppLockPermissionTip) {
                dismissDialog("GrantFloatWindowDialogFragment");
                // The tag lookup avoids adding a second copy while one is still attached.
                if (getSupportFragmentManager().findFragmentByTag("GrantFloatWindowDialogFragment") == null) {
                    new FloatWindowPermissionDialogFragment().showHost(this, "GrantFloatWindowDialogFragment");
                }
                showAppLockPermissionTip = false;
            } else {
                // On later starts the dialog is posted 1000 ms later rather than shown
                // immediately.
                handler.postDelayed(this::showFloatWindowPermissionDialog, 1000);
            }
            return;
        }

        // Popup dialog 3 : open activity from background.
        // Hide previous dialog first.
        if (MiuiPermissionUtil.isMiui()) {
            MiuiPermissionUtil miuiPermissionUtil = new MiuiPermissionUtil();
            // The prompt is used whenever the check result is anything other than 1.
            if (miuiPermissionUtil.checkPermission(this, 10) != 1) {
                if (showFloatWindowPermissionTip) {
                    dismissDialog("GrantFloatWindowDialogFragment");
                    if (getSupportFragmentManager().findFragmentByTag("GrantOpenActivityFromBackgroundPermission") == null) {
                        new OpenActivityPermissionDialogFragment().showHost(this, "GrantOpenActivityFromBackgroundPermission");
                    }
                    showFloatWindowPermissionTip = false;
                } else {
                    // As with the overlay prompt, later starts show this dialog after a 1000 ms
                    // delay.
                    handler.postDelayed(this::showOpenActivityPermissionDialog, 1000);
                }
            }
        }
    }

    /**
     * Target of the delayed post; it shows the dialog only if no fragment with this tag is
     * attached by the time it runs.
     */
    public final void showOpenActivityPermissionDialog() {
        if (getSupportFragmentManager().findFragmentByTag("GrantOpenActivityFromBackgroundPermission") == null) {
            new OpenActivityPermissionDialogFragment()
                    .showHost(this, "GrantOpenActivityFromBackgroundPermission");
        }
    }


    /**
     * Target of the delayed post for the overlay prompt, with the same tag guard against
     * duplicates.
     */
    public final void showFloatWindowPermissionDialog() {
        if (getSupportFragmentManager().findFragmentByTag("GrantFloatWindowDialogFragment") == null) {
            new FloatWindowPermissionDialogFragment().showHost(this, "GrantFloatWindowDialogFragment");
        }
    }

    /**
     * Overlay prompt built from a custom view. Not now only calls onHostChanged, while Continue
     * opens the overlay guide, calls onHostChanged and then sets passLockForNextStop on the host.
     */
    public static class FloatWindowPermissionDialogFragment extends AlertDialogFragment<AppLockMainActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Context context = getContext();
            JalmeTixManager.getInstance().getListener();
            View view = View.inflate(context, wifi.boost.earn.R.layout.dialog_float_window_tip, null);

            ImageView iconImage = view.findViewById(IdRes.iv_tip);
            iconImage.setImageResource(DrawableRes.img_vector_attention);
            ImageView appIconImage = view.findViewById(IdRes.iv_app_icon);
            // The app icon slot is hidden, leaving only the attention image, message and two
            // buttons.
            appIconImage.setVisibility(View.GONE);
            TextView messageText = view.findViewById(IdRes.tv_desc);
            messageText.setText(StringResources.dialog_msg_applock_grant_permission);
            Button appLockCancelButton = view.findViewById(IdRes.btn_negative);
            appLockCancelButton.setText(StringResources.not_now);
            appLockCancelButton.setOnClickListener(v -> onHostChanged(getHostActivity()));
            Button appLockStartButton = view.findViewById(IdRes.btn_positive);
            appLockStartButton.setText(StringResources.th_continue);
            appLockStartButton.setOnClickListener(this::onGrantClicked);
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.titleMode = 8;
            builder.customView = view;
            return builder.create();
        }


        /**
         * Bound to Continue; the host is cast to AppLockMainActivity to set its flag.
         */
        public void onGrantClicked(View v) {
            PermissionGuide.openOverlayGuide(getHostActivity());
            onHostChanged(getHostActivity());
            ((AppLockMainActivity)getHostActivity()).passLockForNextStop = true;
        }
    }

    /**
     * Same layout and buttons as the overlay prompt, but Continue requests the MIUI permission of
     * type 10 when running on MIUI before calling onHostChanged.
     */
    public static class OpenActivityPermissionDialogFragment extends AlertDialogFragment<AppLockMainActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = View.inflate(getContext(), LayoutRes.dialog_common_tip, null);
            ImageView iconImage = view.findViewById(IdRes.iv_tip);
            iconImage.setImageResource(DrawableRes.img_vector_attention);
            ImageView appIconImage = view.findViewById(IdRes.iv_app_icon);
            appIconImage.setVisibility(View.GONE);
            TextView messageText = view.findViewById(IdRes.tv_desc);
            messageText.setText(StringResources.dialog_msg_applock_grant_permission);
            Button hintCancelButton = view.findViewById(IdRes.btn_negative);
            hintCancelButton.setText(StringResources.not_now);
            hintCancelButton.setOnClickListener(v -> onHostChanged(getHostActivity()));
            Button hintStartButton = view.findViewById(IdRes.btn_positive);
            hintStartButton.setText(StringResources.th_continue);
            hintStartButton.setOnClickListener(this::onGrantClicked);

            Builder builder = new Builder(getContext());
            builder.titleMode = 8;
            builder.customView = view;
            return builder.create();
        }

        public void onGrantClicked(View v) {
           if (MiuiPermissionUtil.isMiui()) {
                MiuiPermissionUtil miuiPermissionUtil = new MiuiPermissionUtil();
                miuiPermissionUtil.requestPermission(getHostActivity(), new PermissionTypeItem(new MiuiPermissionUtil(), 10));
            }
           onHostChanged(getHostActivity());
            ((AppLockMainActivity)getHostActivity()).passLockForNextStop = true;
        }
    }

    /**
     * Usage access prompt: OK calls grantUsageAccess and the optional Not now finishes the host.
     */
    public static class UsageAccessDialogFragment extends AlertDialogFragment<AppLockMainActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Defaults to true when the argument is absent, though the activity's onStart always
            // sets it explicitly.
            boolean showNegativeButton = getArguments().getBoolean("show_negative_button", true);
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.dialog_title_applock_grant_usage_access);
            builder.messageResId = StringResources.dialog_msg_applock_grant_usage_access;
            builder.setPositiveButton(StringResources.ok, this::onPositiveClicked);

            if (showNegativeButton) {
                builder.setNegativeButton(StringResources.not_now, this::onNegativeClicked);
            }

            return builder.create();
        }

        public void onPositiveClicked(DialogInterface dialog, int which) {
           AppLockMainActivity activity = (AppLockMainActivity)getHostActivity();
            // A null host makes the click do nothing.
            if (activity != null){
                grantUsageAccess(activity);
            }
        }

        public void onNegativeClicked(DialogInterface dialog, int which) {
            AppLockMainActivity activity = (AppLockMainActivity)getHostActivity();
            if (activity != null){
                AppLockMainActivity.finishActivity(activity);
            }
        }

        /**
         * Recolors the negative button gray and records that the guide has been shown, so the next
         * display of this dialog includes Not now.
         */
        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context != null) {
                AlertDialog dialog = (AlertDialog) getDialog();
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColor(context, ColorRes.th_text_gray));
            }

            // Remember that the usage access guide has been shown.
            Context guideContext = getContext();
            // Written on every start of the dialog, not only the first.
            AppLockSettings.store.setBoolean(guideContext, "has_shown_usage_access_guide", true);
        }
    }

    /**
     * An inner, non-static class so it can call the activity's getString.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Fragment for the page at the given position.
        @Override
        public Fragment getItem(int position) {
            // The order is app, system, advanced below Q, and app, advanced from Q on; any
            // position outside the page count gets a blank Fragment.
            if (isLegacyAndroid()) {
                if (position == 0) {
                    return new AppLockAppListFragment();
                } else if (position == 1) {
                    return new AppLockSystemListFragment();
                } else if (position == 2) {
                    return new AppLockAdvancedFragment();
                } else {
                    return new Fragment();
                }
            } else {
                if (position == 0) {
                    return new AppLockAppListFragment();
                } else if (position == 1) {
                     return new AppLockAdvancedFragment();
                } else {
                    return new Fragment();
                }
            }
        }

        // Number of pages.
        @Override
        public int getCount() {
            // Gives 3 pages below Q and 2 from Q on, which must match the branches in getItem and
            // getPageTitle.
            return isLegacyAndroid() ? 3 : 2;
        }

        // Title of the page at the given position.
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem; an out-of-range position gets null.
            if (isLegacyAndroid()) {
                if (position == 0) {
                    return getString(StringResources.app);
                } else if (position == 1) {
                    return getString(StringResources.system);
                } else if (position == 2) {
                    return getString(StringResources.advanced);
                } else {
                    return null;
                }
            } else {
                if (position == 0) {
                    return getString(StringResources.app);
                } else if (position == 1) {
                    return getString(StringResources.advanced);
                } else {
                    return null;
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already held by the FragmentManager for this position
            // when there is one, and otherwise the one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                AppLockAppListFragment appListFragment = (AppLockAppListFragment) fragment;

            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Expects a packageName argument. It shows the app's icon and label with two options, index 0
     * do not lock and index 1 launch, which onOptionSelected matches by index.
     */
    public static class AppOptionsDialogFragment extends AlertDialogFragment<AppLockMainActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            String[] options = new String[]{getString(StringResources.item_title_do_not_lock_app), getString(StringResources.launch)};
            String packageName = getArguments().getString("packageName");
            PackageKey packageKey = new PackageKey( packageName);
            Drawable drawable = null;
            // An empty or missing package name skips the icon lookup. An unknown package prints
            // the stack trace and leaves the icon null.
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    PackageManager pm = getHostActivity().getPackageManager();
                    drawable = pm.getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.icon = drawable;
            packageKey.loadLabel(getHostActivity());
            builder.title = packageKey.label;
            builder.setItems(options, (dialog, which) -> onOptionSelected(packageName, packageKey, dialog, which));
            return builder.create();
        }

        public void onOptionSelected(String packageName, PackageKey packageKey, DialogInterface dialog, int which) {


            // Index 0: if unlockApp returns true, an AppMarker event is posted on the default
            // EventBus.
            if (which == 0) {
                AppLockMainActivity activity = (AppLockMainActivity) getHostActivity();
                if (activity == null) {
                    return;
                }

                AppLockManager lockManager = AppLockManager.getInstance(activity);
                if (lockManager.unlockApp(packageName)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AppMarker());
                }
            } else if (which == 1) {

                AppLockMainActivity activity = (AppLockMainActivity)getHostActivity();
                if (activity == null){
                    return;
                }
                // The flag is set after launchApp returns, whichever path launchApp took.
                launchApp(activity, packageKey);
                activity.passLockForNextStop = true;
            }
        }
    }
}
