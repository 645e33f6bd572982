package com.welvelix.wifimaster.wifi.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.jalmetix.boost.toolbar.service.ToolbarService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.startup.helper.AppInitializationHelper;
import app.ui.notification.WifiHelper;
import app.util.AppPrefs;

/**
 * The state of a start after the user agreed once: MainApplication.onCreate then runs
 * AppInitializationHelper.init() (remote config, toolbar), which Robolectric's application was
 * created too early to do. Also the host's part for the bound toolbar service (as StartApp).
 */
public final class AgreedStart {
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // A new process per test: the Wi-Fi helper singleton must not keep an earlier test's WifiManager.
        WifiHelper.instance = null;
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ToolbarService.class), toolbar.onBind(null));
        AppPrefs.setAgreementAgreed(app, true);
        AppInitializationHelper.getInstance(app).init();
        return app;
    }
}
