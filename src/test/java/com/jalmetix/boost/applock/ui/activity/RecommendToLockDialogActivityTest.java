package com.jalmetix.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.jalmetix.boost.applock.service.AppLockMonitorServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.IdRes;
import app.applock.core.AppLockManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendToLockDialogActivityTest {

    @Test
    public void newlyInstalledAppIsOfferedAndLocked() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        Application app = InitAppLockActivityTest.agreedStart();
        AppLockManager.getInstance(app).setLockEnabled(true);
        InitAppLockActivityTest.installLauncherApp("com.example.bank");

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bank")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer;
        do {
            offer = shadowOf(app).getNextStartedActivity();
        } while (offer != null && !RecommendToLockDialogActivity.class.getName().equals(offer.getComponent().getClassName()));
        assertNotNull(offer);
        assertEquals("bank", offer.getStringExtra("app_name"));

        RecommendToLockDialogActivity activity = Robolectric.buildActivity(RecommendToLockDialogActivity.class, offer).setup().get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecommendToLockDialogFragment");
        dialog.getDialog().findViewById(IdRes.btn_positive).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("com.example.bank", AppLockManager.getInstance(app).getLockedApps().get(0).packageName);
    }
}
