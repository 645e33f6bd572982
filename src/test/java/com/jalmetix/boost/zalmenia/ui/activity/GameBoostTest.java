package com.jalmetix.boost.zalmenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import app.boost.braviro.BoostHost;
import app.optimize.boost.common.app.AppChangeReceiver;
import app.reminder.ReminderPreferences;
import app.zalmenia.db.ZalmeNiaDatabase;
import app.zalmenia.manager.ZalmeNiaManager;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBoostTest {

    /** An installed app with a launcher activity. */
    static void installLaunchable(Application application, String packageName, String label) {
        BoostHost.install(packageName, label);
        ShadowPackageManager pm = shadowOf(application.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void addLaunchAndRemoveAGame() {
        Application application = BoostHost.agreedApp();
        ZalmeNiaManager.instance = null;
        ZalmeNiaDatabase.instance = null;
        installLaunchable(application, "com.example.racer", "Racer");
        installLaunchable(application, "com.example.notes", "Notes");

        ZalmeNiaMainActivity main = Robolectric.buildActivity(ZalmeNiaMainActivity.class).setup().get();
        BoostHost.idle(1);
        RecyclerView games = list(main, R.id.rv_games);
        assertEquals(2, games.getAdapter().getItemCount()); // header + empty view
        games.getChildAt(0).findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddGameActivity.class.getName(), add.getComponent().getClassName());

        AddGameActivity adding = Robolectric.buildActivity(AddGameActivity.class, add).setup().get();
        BoostHost.idle(1);
        RecyclerView apps = list(adding, R.id.rv_apps);
        assertEquals(2, apps.getAdapter().getItemCount());
        for (int i = 0; i < apps.getChildCount(); i++) {
            if ("Racer".contentEquals(((TextView) apps.getChildAt(i).findViewById(R.id.tv_label)).getText())) {
                apps.getChildAt(i).findViewById(R.id.btn_add).performClick();
            }
        }
        BoostHost.idle(1);
        assertEquals(1, apps.getAdapter().getItemCount());

        main = Robolectric.buildActivity(ZalmeNiaMainActivity.class).setup().get();
        BoostHost.idle(1);
        games = list(main, R.id.rv_games);
        assertEquals(2, games.getAdapter().getItemCount()); // header + Racer
        assertEquals("Racer", ((TextView) games.getChildAt(1).findViewById(R.id.tv_game)).getText().toString());

        games.getChildAt(1).performClick();
        BoostHost.idle(1);
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
        Intent anim = shadowOf(main).getNextStartedActivity();
        assertEquals(ZalmeNiaAnimActivity.class.getName(), anim.getComponent().getClassName());
        ZalmeNiaAnimActivity boosting = Robolectric.buildActivity(ZalmeNiaAnimActivity.class, anim).setup().get();
        BoostHost.idle(5);
        assertEquals(new ComponentName("com.example.racer", "com.example.racer.MainActivity"),
                shadowOf(boosting).getNextStartedActivity().getComponent());

        games.getChildAt(1).performLongClick();
        Intent remove = shadowOf(main).getNextStartedActivity();
        RemoveGameActivity removing = Robolectric.buildActivity(RemoveGameActivity.class, remove).setup().get();
        BoostHost.idle(1);
        RecyclerView saved = list(removing, R.id.rv_apps);
        saved.getChildAt(0).performClick();
        removing.findViewById(R.id.btn_remove).performClick();
        BoostHost.idle(1);
        assertEquals(true, removing.isFinishing());
        assertEquals(0, ZalmeNiaManager.getInstance(application).loadBoostGames().size());
    }

    @Test
    public void installedGameJoinsTheListWithANotificationAndLeavesOnUninstall() {
        Application application = BoostHost.agreedApp();
        ZalmeNiaManager.instance = null;
        ZalmeNiaDatabase.instance = null;
        installLaunchable(application, "com.example.puzzle", "Puzzle");
        ApplicationInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo("com.example.puzzle").applicationInfo;
        info.flags |= ApplicationInfo.FLAG_IS_GAME;
        // A colour icon has no intrinsic size.
        shadowOf(application.getPackageManager()).setApplicationIcon("com.example.puzzle", new ColorDrawable(Color.RED));
        installLaunchable(application, "com.example.mail", "Mail");

        // The junk prompts ("delete the installed APK", "delete the leftover files") are off: when on,
        // they take the package events before the game listener.
        ReminderPreferences.PREFS.putBoolean(application, "apk_install_reminder_enabled", false);
        ReminderPreferences.PREFS.putBoolean(application, "uninstalled_apps_enabled", false);
        AppChangeReceiver receiver = new AppChangeReceiver();
        receiver.onReceive(application, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        receiver.onReceive(application, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle")));
        BoostHost.idle(1);
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, ZalmeNiaManager.getInstance(application).loadBoostGames().size());
        assertNotNull(shadowOf(nm).getNotification(190111));

        ZalmeNiaMainActivity main = Robolectric.buildActivity(ZalmeNiaMainActivity.class).setup().get();
        BoostHost.idle(1);
        RecyclerView games = list(main, R.id.rv_games);
        assertEquals("Puzzle", ((TextView) games.getChildAt(1).findViewById(R.id.tv_game)).getText().toString());
        assertEquals(View.VISIBLE, games.getChildAt(1).findViewById(R.id.iv_new_mark).getVisibility());

        receiver.onReceive(application, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.puzzle")));
        assertEquals(0, ZalmeNiaManager.getInstance(application).loadBoostGames().size());
    }
}
