package app.mireria.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.mireria.ui.activity.CleanCommonDialogActivity;
import com.jalmetix.boost.mireria.ui.activity.DeleteApkDialogActivity;
import com.jalmetix.boost.mireria.ui.activity.DeleteResidualFilesDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import app.R;
import app.mireria.CleanerHost;

/**
 * APK / residual-file prompts: the package broadcasts reach AppPackageReceiver through the
 * receiver the app registers at start, which opens the matching dialog activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppPackageReceiverTest {

    final Application app = RuntimeEnvironment.getApplication();

    Intent deliver(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static android.app.Dialog dialogOf(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DeleteResidualFilesDialogFragment");
        assertNotNull(fragment);
        return fragment.getDialog();
    }

    @Test
    public void installOffersToDeleteItsApk() throws Exception {
        CleanerHost.agreedApp();
        File apk = CleanerHost.write(new File(Environment.getExternalStorageDirectory(), "Download/game.apk"), 4096);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);

        Intent intent = deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
        assertEquals(DeleteApkDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), intent.getStringExtra("apk_path"));

        DeleteApkDialogActivity activity = Robolectric.buildActivity(DeleteApkDialogActivity.class, intent).setup().get();
        dialogOf(activity).findViewById(R.id.btn_positive).performClick();
        assertFalse(apk.exists());
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanCommonDialogActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        CleanCommonDialogActivity result = Robolectric.buildActivity(CleanCommonDialogActivity.class, done).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        DialogFragment dialog = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("CleanCommonDialogFragment");
        assertEquals(app.getString(R.string.title_delete_apk_completely),
                ((TextView) dialog.getDialog().findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void uninstallOffersToCleanResidualFiles() throws Exception {
        File leftover = new File(Environment.getExternalStorageDirectory(), "removed/cache");
        CleanerHost.write(new File(leftover, "data.bin"), 2048);
        StringListCache.cache.put("com.example.removed", java.util.Collections.singletonList(leftover.getAbsolutePath()));
        Intent intent = deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.removed");
        assertEquals(DeleteResidualFilesDialogActivity.class.getName(), intent.getComponent().getClassName());

        DeleteResidualFilesDialogActivity activity = Robolectric.buildActivity(DeleteResidualFilesDialogActivity.class, intent).setup().get();
        android.app.Dialog dialog = dialogOf(activity);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString().contains("com.example.removed"));
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(leftover.exists());
        assertEquals(CleanCommonDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // An update's removal (EXTRA_REPLACING) shows nothing.
        Intent replacing = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.updated", null));
        replacing.putExtra(Intent.EXTRA_REPLACING, true);
        app.sendBroadcast(replacing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
