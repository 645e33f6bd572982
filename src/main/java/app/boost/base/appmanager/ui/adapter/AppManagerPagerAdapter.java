package app.boost.base.appmanager.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

import app.appmanager.ui.listener.AppManagerListFragment;

import java.util.ArrayList;
import java.util.List;

import wifi.boost.earn.R;

/**
 * The app manager's pages, one app list per sort type in TAB_TYPES (by name, by update time, by
 * size).
 */
public class AppManagerPagerAdapter extends FragmentPagerAdapter {

    public static final int[] TAB_TYPES = {AppManagerListFragment.TYPE_NAME, AppManagerListFragment.TYPE_CACHE,
            AppManagerListFragment.TYPE_SIZE};

    public final AppManagerActivity activity;
    public final List<AppManagerListFragment> fragments = new ArrayList<>();

    public AppManagerPagerAdapter(FragmentManager fm, AppManagerActivity activity) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        for (int type : TAB_TYPES) {
            AppManagerListFragment fragment = new AppManagerListFragment();
            Bundle args = new Bundle();
            args.putInt("apps_list_type", type);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return TAB_TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (TAB_TYPES[position]) {
            case AppManagerListFragment.TYPE_CACHE:
                return activity.getString(R.string.installed);
            case AppManagerListFragment.TYPE_SIZE:
                return activity.getString(R.string.size);
            default:
                return activity.getString(R.string.name);
        }
    }

    /**
     * Shows or hides each created page's loading view after the host's loading state, and
     * refreshes its grant overlay.
     */
    public void refreshPages() {
        for (AppManagerListFragment fragment : fragments) {
            if (fragment.loadingView == null || fragment.adapter == null) {
                continue;
            }
            fragment.loadingView.setVisibility(activity.isLoading() ? View.VISIBLE : View.GONE);
            fragment.updateGrantState();
        }
    }
}
