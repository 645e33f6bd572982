package app.welrivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.jalmetix.boost.toolbar.service.ToolbarService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.startup.helper.AppInitializationHelper;
import app.util.AppPrefs;
import app.util4.DensityUtils;

/** For tests: a stand-in of the reward server on this machine; the reward client is pointed at it. */
public final class LocalRewardServer {
    /** "METHOD /path body" of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** replies: path suffix -> JSON reply; other paths get code 404. */
    public LocalRewardServer(Map<String, String> replies) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " " + body.toString("UTF-8"));
            String reply = "{\"code\":404,\"err_msg\":\"no\"}";
            for (Map.Entry<String, String> entry : replies.entrySet()) {
                if (path.endsWith(entry.getKey())) reply = entry.getValue();
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        DensityUtils.putPref(RuntimeEnvironment.getApplication(), "reward_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done holds (up to 10 s), while the client talks to the server. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The state of a user who has agreed: the app's start-up initialisation (remote and ads config)
     * has run. The host's part: it hands the bound toolbar service's binder (as StartApp does).
     */
    public static void agreedStart() {
        Application application = RuntimeEnvironment.getApplication();
        AppPrefs.setAgreementAgreed(application, true);
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ToolbarService.class), toolbar.onBind(null));
        AppInitializationHelper.getInstance(application).init();
    }
}
