package app.startup.lifecycle;

import android.app.Application;

/**
 * Startup hooks, each given the Application. In one init run, onFreshInstall and onVersionChanged
 * never both fire.
 */
public interface AppLifecycleListener {

    //version change, A new version is installed after updating
    void onVersionChanged(Application application,int lastVersionCode,int newVersionCode);

    void onFreshInstall(Application application, int firstVersionCode);

    //进行初始化操作
    void onPreInit(Application application);

    void onRemoteConfigReady(Application application);

    void onAppCreated(Application application);

    void onGtmRefreshed(Application application);
}
