package app.mireria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.jalmetix.boost.toolbar.service.ToolbarService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.mireria.scan.PdbManager;
import app.startup.helper.AppInitializationHelper;
import app.util.AppPrefs;

/** The host's part for the cleaning tests. */
public final class CleanerHost {

    /**
     * The app as it runs after the user agreed once (MainApplication.onCreate then runs the full
     * init: remote config, toolbar), the bound toolbar service handed over as Android would, a
     * mounted sdcard and the storage permissions granted. Clears the rules DB singleton an earlier
     * test's application left (one JVM runs all tests).
     */
    public static Application agreedApp() {
        Application application = RuntimeEnvironment.getApplication();
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ToolbarService.class), toolbar.onBind(null));
        AppPrefs.setAgreementAgreed(application, true);
        AppInitializationHelper.instance = null;
        PdbManager.instance = null;
        AppInitializationHelper.getInstance(application).init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return application;
    }

    public static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Lets the app's worker threads run, handing their posts to the main looper, until done. */
    public static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
