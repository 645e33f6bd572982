package com.jalmetix.boost.appmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import app.alvavel.MediaStoreFake;
import app.boost.base.appmanager.manager.BackupManager;
import app.appmanager.ui.adapter.AppListAdapter;
import app.appmanager.ui.listener.AppManagerListFragment;
import com.jalmetix.boost.appdiary.receiver.AppDiaryNotificationPublisherTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppManagerActivityTest {

    static void install(String packageName, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), packageName + ".apk");
        Files.write(apk.toPath(), packageName.getBytes());
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void confirm(AppManagerActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsInstalledAppsByNameBacksUpAndUninstallsTheSelectedOne() throws Exception {
        MediaStoreFake.agreedApp();
        install("com.example.zeta", "Zeta Player");
        install("com.example.alpha", "Alpha Notes");

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        AppManagerListFragment byName = activity.pagerAdapter.fragments.get(0);
        MediaStoreFake.idleUntil(() -> byName.adapter != null && byName.adapter.getItemCount() >= 2);

        AppListAdapter adapter = byName.adapter;
        int alpha = adapter.positionMap.get("com.example.alpha");
        assertTrue(alpha < adapter.positionMap.get("com.example.zeta"));
        RecyclerView list = (RecyclerView) byName.getView().findViewById(app.IdRes.rv_apps_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        AppListAdapter.AppViewHolder row = (AppListAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(alpha);
        assertEquals("Alpha Notes", row.nameText.getText().toString());

        assertFalse(activity.uninstallButton.isEnabled());
        row.checkBox.performClick();
        assertTrue(activity.uninstallButton.isEnabled());

        // Backup copies the selected app's APK, named after its label and version, and reports the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.backupButton.performClick();
        confirm(activity, "backup_confirm_dialog");
        File backup = new File(BackupManager.getBackupPath(), "Alpha Notes_1.0.apk");
        MediaStoreFake.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("backup_apk_result_dialog") != null);
        assertEquals("com.example.alpha", new String(Files.readAllBytes(backup.toPath())));

        activity.uninstallButton.performClick();
        confirm(activity, "uninstall_confirm_dialog");

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());
    }

    @Test
    public void sizeTabShowsTheLargestAppFirstOnceTheSizesArrive() throws Exception {
        MediaStoreFake.agreedApp();
        install("com.example.zeta", "Zeta Player");
        install("com.example.alpha", "Alpha Notes");
        AppDiaryNotificationPublisherTest.usageAccess(RuntimeEnvironment.getApplication(), AppOpsManager.MODE_ALLOWED);
        long[] sizes = {9_000_000, 1_000};
        String[] packages = {"com.example.zeta", "com.example.alpha"};
        for (int i = 0; i < 2; i++) {
            StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
            ReflectionHelpers.setField(stats, "codeBytes", sizes[i]);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                    .addStorageStats(StorageManager.UUID_DEFAULT, packages[i], Process.myUserHandle(), stats);
        }

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        activity.tabLayout.getTabAt(AppManagerListFragment.TYPE_SIZE).select();
        AppListAdapter bySize = activity.pagerAdapter.fragments.get(AppManagerListFragment.TYPE_SIZE).adapter;
        MediaStoreFake.idleUntil(() -> Integer.valueOf(0).equals(bySize.positionMap.get("com.example.zeta")));
        assertEquals(0, (int) bySize.positionMap.get("com.example.zeta"));
        assertEquals(1, (int) bySize.positionMap.get("com.example.alpha"));
    }
}
