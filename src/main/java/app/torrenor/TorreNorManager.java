/*
 * Process-wide entry point for the auto boost feature: it stores the on/off flag through
 * TorreNorSettings, answers whether the feature is on, and supplies a scan callback that opens a
 * suggestion screen once a scan finishes. The singleton keeps only the application context, so an
 * activity passed to getInstance is not retained.
 */
package app.torrenor;

import android.annotation.SuppressLint;
import android.content.Context;

import app.torrenor.scan.ScanTask.ScanCallback;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.remoteconfig.ConfigManager;

import com.jalmetix.boost.torrenor.ui.activity.SuggestBoostActivity;
import com.jalmetix.boost.torrenor.ui.activity.SuggestInternalBoostActivity;
import com.jalmetix.boost.braviro.model.RunningApp;

import java.util.Collections;
import java.util.List;

public class TorreNorManager {
    public static final Logger logger = Logger.forClass(TorreNorManager.class);
    @SuppressLint("StaticFieldLeak")
    public static TorreNorManager instance;

    public Context context;
    public boolean scanInProgress = false;

    /**
     * On completion, the remote config flag IsManuallyTorreNorModeEnabled, false by default, picks
     * SuggestInternalBoostActivity over SuggestBoostActivity; the launch time is then saved under
     * last_open_auto_boost_time and scanInProgress is cleared. onScanStart only logs.
     */
    public final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanStart(String taskId) {
            logger.debug("==> onScanStart");
        }

        @Override
        public void onScanComplete(long memoryToFree, boolean isAppMode, List<RunningApp> runningApps) {
            logger.debug("==> onScanComplete, memoryToFree: " + memoryToFree + ", isAppMode: " + isAppMode);
            if (ConfigManager.getInstance().getBoolean("app", "IsManuallyTorreNorModeEnabled", false)) {
                SuggestInternalBoostActivity.launchActivity(context, memoryToFree, isAppMode, runningApps);
            } else {
                SuggestBoostActivity.launch(context, memoryToFree, isAppMode, runningApps);
            }
            TorreNorSettings.prefs.putLong(context, "last_open_auto_boost_time", System.currentTimeMillis());
            scanInProgress = false;
        }
    };

    public TorreNorManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked creation: the context is used only by the first call, which builds the
     * instance, and is ignored afterwards.
     */
    public static TorreNorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TorreNorManager.class) {
                if (instance == null) {
                    instance = new TorreNorManager(context);
                }
            }
        }
        return instance;
    }

    public void enableTorreNor() {
        TorreNorSettings.setTorreNorEnabled(context, true);
    }

    public boolean isTorreNorEnabled() {
        // Reads the same auto_boost_enable key that enableTorreNor writes; an unset key counts as
        // disabled.
        if (!TorreNorSettings.prefs.getBoolean(context, "auto_boost_enable", false)) {
            return false;
        }
        // The listener has to be set before auto boost can be checked
        if (JalmeTixManager.getInstance().getListener() == null) {
            throw new NullPointerException();
        }
        return !Collections.emptyList().contains(2);
    }
}
