package com.jalmetix.boost.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jalmetix.boost.toolbar.service.ToolbarService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.remoteconfig.ConfigStore;
import app.startup.helper.AppInitializationHelper;
import app.util.AppPrefs;

/** The host's part for area 5/9 tests: the app as started after consent, offline, with the toolbar binder bound. */
public final class AgreedHost {

    /** remoteConfig: the config the server sent earlier (cached content that init loads), or null. */
    public static Application agreedApp(String remoteConfig) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        if (remoteConfig != null) {
            ConfigStore.prefs.putString(app, "config_content", remoteConfig);
            ConfigStore.prefs.putLong(app, "last_refresh_time", System.currentTimeMillis());
        }
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ToolbarService.class), toolbar.onBind(null));
        AppPrefs.setAgreementAgreed(app, true);
        AppInitializationHelper.instance = null;
        AppInitializationHelper.getInstance(app).init();
        return app;
    }
}
