package app.remoteconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/** Stands in for the config server: turns a feature's remote switch on (offline, so no fetch runs), and puts the config back after the test. */
public class RemoteSwitch extends ExternalResource {

    private JSONObject savedConfig;
    private Context savedContext;

    public void on(Application app, String key) throws Exception {
        savedConfig = RemoteConfig.configJson;
        savedContext = RemoteConfig.appContext;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RemoteConfig.appContext = app;
        RemoteConfig.configJson = new JSONObject(savedConfig == null ? "{}" : savedConfig.toString()).put(key, true);
    }

    @Override
    protected void after() {
        RemoteConfig.configJson = savedConfig;
        RemoteConfig.appContext = savedContext;
    }
}
