/*
 * Hosts the App Diary screen: a title bar with a settings button, a two-page pager with tabs for
 * today's and this year's usage, a panel asking for usage access, and an interstitial ad. onStart
 * shows either the grant panel or the settings button, depending on whether usage access is
 * granted. Back first tries to show the loaded ad. The ad loader is created with the activity,
 * loaded at the end of onCreate and destroyed in onDestroy.
 */
package com.jalmetix.boost.appdiary.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.PermissionGuide;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.diary.prefs.AppDiaryPrefs;
import app.diary.ui.listener.AppDiaryActionListener;
import app.diary.ui.listener.BackClickListener;
import app.diary.ui.listener.SettingsOpenListener;
import app.usage.ui.TodayAppUsageFragment;
import app.usage.ui.YearlyAppUsageFragment;
import app.reminder.AdLoader;
import app.permission.CommonUtils;

import java.util.ArrayList;

import wifi.boost.earn.R;

public class AppDiaryActivity extends BaseActivity {

    /**
     * Created in the constructor so that it exists before onCreate and onBackPressed use it.
     */
    public AdLoader adPresenter;
    public View grantUsageView;
    public TitleBar.TitleButtonInfo settingsItem;
    public TitleBar titleBar;

    public AppDiaryActivity() {
        super();
        adPresenter = new AdLoader(this, "I_AppDiaryMain");
    }

    /**
     * Opens the page through the shared action intent and turns off the transition animation. The
     * report dialog's "view details" button calls this.
     */
    public static void openAppDiaryPage(Activity activity) {
        Intent intent = JalmeTixManager.getInstance().createActionIntent(activity, "action_jump_feature_page_app_diary");
        intent.putExtra("source", "AppDiaryReport");
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // When a loaded ad is shown, the back press is consumed and the activity stays open.
        if (adPresenter.showIfLoaded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_app_diary);
        ArrayList<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
        // Kept in a field so that onStart can toggle its visibility and refresh the title bar.
        settingsItem = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(DrawableRes.ic_vector_setting), new TitleBar.TitleTextInfo(StringResources.settings), new SettingsOpenListener(this));
        buttonInfoList.add(settingsItem);
        titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_app_diary));
        configure.setBackButton(new BackClickListener(AppDiaryActivity.this));
        // The button list is assigned before configure.apply() so that apply can include the
        // settings button.
        titleBar.buttons = buttonInfoList;
        configure.apply();

        ImageView iconView = this.findViewById(IdRes.iv_tip_app_icon);
        iconView.setImageResource(R.mipmap.ic_launcher);

        ViewPager viewPager = this.findViewById(IdRes.vp_content);
        viewPager.setAdapter(new DiaryPagerAdapter(this, this.getSupportFragmentManager()));

        TabLayout tabLayout = this.findViewById(IdRes.tl_tabs);
        // The tab labels come from DiaryPagerAdapter.getPageTitle, so the adapter must be set
        // before the tabs are linked.
        tabLayout.setupWithViewPager(viewPager);
        View view = findViewById(IdRes.v_grant_usage);
        // Kept for onStart, which shows or hides this panel every time the activity becomes
        // visible.
        grantUsageView = view;
        view.findViewById(IdRes.btn_grant).setOnClickListener(new AppDiaryActionListener(this));

        // Load Ad after everything is setup to make it render immediately.
        adPresenter.load();
    }

    @Override
    public void onDestroy() {
        // The permission state is updated here as well as in onResume.
        CommonUtils.updatePermissionState(this);
        adPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.updatePermissionState(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-checked on every start, so after the user returns from granting access the panel
        // hides and settings appears without recreating the activity.
        if (PermissionGuide.isUsageGranted(this)) {
            grantUsageView.setVisibility(View.GONE);
            settingsItem.visible = true;
            titleBar.refreshButtons();
        } else {
            grantUsageView.setVisibility(View.VISIBLE);
            settingsItem.visible = false;
            titleBar.refreshButtons();
        }
        // Records that the user has opened App Diary at least once; it is set on every start.
        AppDiaryPrefs.PREFS.setBoolean(this, "has_entered_app_diary", true);
    }


    /**
     * Serves two pages. Index 0 is today's usage, and every other index maps to the yearly page
     * and title. getCount limits the pager to indices 0 and 1.
     */
    public static class DiaryPagerAdapter extends FragmentStatePagerAdapter {
        public Context appContext;

        public DiaryPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            // Stores the application context rather than the passed activity; it is only used to
            // look up title strings.
            appContext = context.getApplicationContext();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            if (i == 0) {
                return appContext.getString(StringResources.today);
            } else {
                return appContext.getString(StringResources.this_year);
            }
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return new TodayAppUsageFragment();
            } else {
                return new YearlyAppUsageFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
