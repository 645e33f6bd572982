package com.jalmetix.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalmetix.boost.applock.business.lockingscreen.AppLockingActivity;
import com.jalmetix.boost.applock.service.AppLockMonitorService;
import com.jalmetix.boost.applock.service.AppLockMonitorServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import app.applock.core.AppLockManager;
import app.applock.core.FingerprintHelper;
import app.applock.core.LockCodeUtils;
import app.applock.listener.LockTimingActivity;
import app.lock.settings.AppLockSettings;
import app.store.list.ThinkItemView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLockSettingsActivityTest {

    public static ThinkItemView findItem(View view, int itemId) {
        if (view instanceof ThinkItemView && ((ThinkItemView) view).itemId == itemId) {
            return (ThinkItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ThinkItemView found = findItem(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fingerprintUnlockSettingReachesTheLockScreen() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        FingerprintHelper.instance = null;
        InitAppLockActivityTest.hostServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        LockCodeUtils.savePinCode(app, "1234");
        AppLockManager.getInstance(app).setLockEnabled(true);
        ServiceController<AppLockMonitorService> service = Robolectric.buildService(AppLockMonitorService.class).create();
        assertTrue(!service.get().settings.lockingConfig.fingerprintEnabled);

        AppLockSettingsActivity settings = Robolectric.buildActivity(AppLockSettingsActivity.class).setup().get();
        ThinkItemView fingerprintRow = findItem(settings.getWindow().getDecorView(), 105);
        assertNotNull(fingerprintRow);
        fingerprintRow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppLockSettings.isFingerprintUnlockEnabled(app));

        // The running lock engine is told of the change, and its lock screens offer the fingerprint.
        Intent changed;
        do {
            changed = shadowOf(app).getNextStartedService();
        } while (changed != null && !"config_changed".equals(changed.getAction()));
        assertEquals(AppLockMonitorService.class.getName(), changed.getComponent().getClassName());
        service.withIntent(changed).startCommand(0, 2);
        assertTrue(service.get().settings.lockingConfig.fingerprintEnabled);
        AppLockingActivity lock = Robolectric.buildActivity(AppLockingActivity.class,
                new Intent(app, AppLockingActivity.class).putExtra("package_name", "com.tencent.mm")).setup().get();
        assertTrue(lock.lockView.bottomFingerprintContainer.getVisibility() == View.VISIBLE
                || lock.lockView.topFingerprintContainer.getVisibility() == View.VISIBLE);
        service.destroy();
    }

    @Test
    public void aLockDueWhileAwayStillAsksForThePinAfterTheScreenIsRecreated() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        InitAppLockActivityTest.hostServices();
        Application app = RuntimeEnvironment.getApplication();
        LockCodeUtils.savePinCode(app, "1234");
        LockTimingActivity.skipNextLock = false;
        ActivityController<AppLockSettingsActivity> settings = Robolectric.buildActivity(AppLockSettingsActivity.class).setup();

        // The user leaves the settings for a while, and the screen is recreated (e.g. rotated) meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settings.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settings.recreate();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        settings.start();

        Intent confirm = shadowOf(settings.get()).getNextStartedActivity();
        assertNotNull(confirm);
        assertEquals(ConfirmLockPinActivity.class.getName(), confirm.getComponent().getClassName());
    }
}
