/*
 * On an upgrade, stores the new version code and keeps the previous one as last_version_code; on a
 * fresh install, records the first version under its own key.
 */
package app.startup.lifecycle;

import android.app.Application;

import app.startup.helper.LocalDebugPrefs;

public class VersionUpgradeHandler extends AppLifecycleAdapter {

    @Override
    public void onVersionChanged(Application application, int lastVersionCode, int newVersionCode) {
        LocalDebugPrefs.PREFS.putInt(application,"version_code",newVersionCode);
        LocalDebugPrefs.PREFS.putInt(application, "last_version_code", lastVersionCode);
    }

    @Override
    public void onFreshInstall(Application application,int firstVersionCode) {
        LocalDebugPrefs.PREFS.putInt(application, "fresh_install_version_code", firstVersionCode);
    }
}
