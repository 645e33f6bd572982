package app.remoteconfig;

import static app.welrivik.LocalRewardServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.startup.helper.RemoteConfigReader;
import app.util4.DensityUtils;
import app.welrivik.LocalRewardServer;

/** The config server at the address setting switches a feature on; a fetch of the same version is answered 304. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteConfigFetcherTest {

    @Rule
    public final RemoteSwitch remoteSwitch = new RemoteSwitch();

    @Test
    public void serverConfigSwitchesFeatureOn() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().toString();
            requests.add(request);
            byte[] body = "{\"version_tag\":\"v1\",\"config\":{\"app_LanriLorEnabled\":true}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(request.contains("last_config_id=v1") ? 304 : 200, request.contains("last_config_id=v1") ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!request.contains("last_config_id=v1")) out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DensityUtils.putPref(app, "remote_config_alt_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/config");
            assertFalse(RemoteConfigReader.isLanriLorEnabled());
            LocalRewardServer.agreedStart();
            waitFor(RemoteConfigReader::isLanriLorEnabled);
            assertTrue(requests.get(0), requests.get(0).startsWith("/api/v1/config/WifiMaster?product_code=WifiMaster"));
            assertTrue(RemoteConfigReader.isLanriLorEnabled());

            ConfigStore.prefs.putLong(app, "last_refresh_time", 0L);
            RemoteConfig.fetchConfig();
            waitFor(() -> ConfigStore.prefs.getLong(app, "last_refresh_time", 0L) > 0L);
            assertTrue(requests.get(1), requests.get(1).contains("last_config_id=v1"));
            assertTrue(RemoteConfigReader.isLanriLorEnabled());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRangedSwitchThatMissesTheUserNumberKeepsItsDefault() throws Exception {
        remoteSwitch.on(RuntimeEnvironment.getApplication(), "app_ShudReflectColorWithJunk");
        RemoteConfig.configJson.put("app_ShudReflectColorWithJunk", "YES[100,149]|NO[150,199]");
        assertTrue(RemoteConfigReader.isShudReflectColorWithJunk());
    }
}
