package com.jalmetix.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.business.lockingscreen.AppLockingActivity;
import com.jalmetix.boost.applock.service.AppLockMonitorService;
import com.jalmetix.boost.applock.service.AppLockMonitorServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;

import app.IdRes;
import app.applock.core.AppLockManager;
import app.applock.core.LockCodeUtils;
import app.lock.settings.AppLockSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisguiseLockActivityTest {

    @Test
    public void disguisedAppShowsFakeForceStopUntilLongPress() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        InitAppLockActivityTest.hostServices();
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        LockCodeUtils.savePinCode(app, "1234");
        AppLockManager.getInstance(app).addLockedApps(Collections.singletonList("com.tencent.mm"));

        DisguiseLockActivity disguise = Robolectric.buildActivity(DisguiseLockActivity.class).setup().get();
        RecyclerView list = disguise.findViewById(IdRes.trv_disguise_lock);
        AppLockMonitorServiceTest.await(() -> list.getAdapter().getItemCount() == 1);
        // The first visit disguises every locked app and switches disguise lock on.
        assertTrue(AppLockManager.getInstance(app).getLockedApps().get(0).disguiseLock);
        assertTrue(AppLockSettings.isDisguiseEnabled(app));

        // The lock engine then opens the disguised app's lock screen in disguise mode.
        AppLockMonitorServiceTest.foreground("com.example.notes");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ServiceController<AppLockMonitorService> service = Robolectric.buildService(AppLockMonitorService.class,
                new Intent(app, AppLockMonitorService.class).setAction("start_monitor")).create().startCommand(0, 1);
        try {
            AppLockMonitorServiceTest.await(() -> !service.get().lockEngine.whitelist.tempUnlockedPackages.isEmpty());
            AppLockMonitorServiceTest.foreground("com.tencent.mm");
            AppLockMonitorServiceTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertTrue(intent.getBooleanExtra("disguise_lock_mode_enabled", false));

            AppLockingActivity lock = Robolectric.buildActivity(AppLockingActivity.class, intent).setup().get();
            assertEquals(View.VISIBLE, lock.lockView.disguiseContainer.getVisibility());
            lock.findViewById(IdRes.btn_ok).performLongClick();
            assertEquals(View.GONE, lock.lockView.disguiseContainer.getVisibility());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void listReloadsWhenTheScreenIsShownAgain() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        InitAppLockActivityTest.hostServices();
        InitAppLockActivityTest.installLauncherApp("com.tencent.mm");
        InitAppLockActivityTest.installLauncherApp("com.example.notes");
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        LockCodeUtils.savePinCode(app, "1234");
        AppLockManager.getInstance(app).addLockedApps(Collections.singletonList("com.tencent.mm"));

        ActivityController<DisguiseLockActivity> controller = Robolectric.buildActivity(DisguiseLockActivity.class).setup();
        RecyclerView list = controller.get().findViewById(IdRes.trv_disguise_lock);
        AppLockMonitorServiceTest.await(() -> list.getAdapter().getItemCount() == 1);

        // Shown again once (now loaded as an initialised disguise list), then another app is
        // locked while the screen is in the background; coming back lists it too.
        controller.pause().stop().restart().resume();
        AppLockMonitorServiceTest.await(() -> list.getAdapter().getItemCount() == 1);
        controller.pause().stop();
        AppLockManager.getInstance(app).addLockedApps(Collections.singletonList("com.example.notes"));
        controller.restart().resume();
        AppLockMonitorServiceTest.await(() -> list.getAdapter().getItemCount() == 2);
    }
}
