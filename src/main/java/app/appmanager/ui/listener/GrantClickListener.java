/*
 * Handles the Allow button on the grant overlay: when the fragment is in AppManagerActivity on API
 * 23 or higher, it sets the activity's needRefresh flag and opens the usage-access permission
 * guide; in any other case the click is ignored.
 */
package app.appmanager.ui.listener;

import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

import app.util.PermissionGuide;

public class GrantClickListener implements View.OnClickListener {
    public final AppManagerListFragment fragment;

    public GrantClickListener(AppManagerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof AppManagerActivity) {
            AppManagerActivity appManagerActivity = (AppManagerActivity) activity;
            // 使用情况访问权限仅在 Android 6.0 及以上需要申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                appManagerActivity.needRefresh = true;
                PermissionGuide.showUsageAccessGuide(appManagerActivity);
            }
        }
    }
}
