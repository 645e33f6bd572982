package app.startup.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalmetix.boost.mireria.model.ResidualFilesInfo;
import com.jalmetix.boost.mireria.ui.activity.DeleteResidualFilesDialogActivity;
import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.mireria.MireRiaConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppInitializationHelperTest {

    @Test
    public void packageReceiverOfTheMonitorsOffersToCleanLeftoversAfterAnUninstallButNotAfterAnUpdate() {
        Application app = AgreedStart.app();
        shadowOf(app).clearNextStartedActivities();

        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.oldgame"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("an update leaves nothing behind", shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.oldgame")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DeleteResidualFilesDialogActivity.class.getName(), prompt.getComponent().getClassName());
        ResidualFilesInfo info = prompt.getParcelableExtra("residual_files_info");
        assertEquals("com.example.oldgame", info.appName);
        assertTrue(MireRiaConfig.PREFS.getLong(app, "last_show_delete_residual_files_dialog_time", 0L) > 0);
    }
}
