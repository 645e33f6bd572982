package com.jalmetix.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.business.lockingscreen.AppLockingActivity;
import com.jalmetix.boost.applock.service.AppLockMonitorService;
import com.jalmetix.boost.applock.service.AppLockMonitorServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import app.IdRes;
import app.applock.core.BreakInManager;
import app.applock.core.LockCodeUtils;
import app.lock.settings.AppLockSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BreakInAlertListActivityTest.FrontCamera.class)
public class BreakInAlertListActivityTest {

    /** The host's part: a front camera whose picture is a real JPEG (Robolectric's gives empty bytes). */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap face = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void wrongPinTakesAFrontPhotoThatTheAlertListShows() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        LockCodeUtils.savePinCode(app, "1234");
        AppLockSettings.store.setBoolean(app, "break_in_alert_enabled", true);
        Robolectric.buildService(AppLockMonitorService.class).create();

        AppLockingActivity lock = Robolectric.buildActivity(AppLockingActivity.class,
                new Intent(app, AppLockingActivity.class).putExtra("package_name", "com.tencent.mm")).setup().get();
        AppLockMonitorServiceTest.type(lock, "9876");
        AppLockMonitorServiceTest.press(lock, 256);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BreakInManager manager = BreakInManager.getInstance(app);
        AppLockMonitorServiceTest.await(() -> DatabaseUtils.queryNumEntries(
                manager.dbHelper.database.getReadableDatabase(), "break_in_report") == 1);
        File dir = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "BreakInReports");
        assertEquals(1, dir.listFiles().length);

        BreakInAlertListActivity list = Robolectric.buildActivity(BreakInAlertListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(wifi.boost.earn.R.id.trv_break_in_alerts);
        AppLockMonitorServiceTest.await(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1000);
        String error = ((TextView) rows.getChildAt(0).findViewById(IdRes.tv_error_desc)).getText().toString();
        assertTrue(error, error.contains("9876"));

        // A tap on the alert opens its photo.
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BreakInAlertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(dir.listFiles()[0].getPath(), detail.getStringExtra("photo_path"));
        assertEquals("com.tencent.mm", detail.getStringExtra("package_name"));
        Robolectric.buildActivity(BreakInAlertDetailActivity.class, detail).setup();
    }
}
