package app.network.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.obnemex.model.NetworkSpeedEvent;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficMonitorTest {

    public final LinkedBlockingQueue<NetworkSpeedEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onSpeed(NetworkSpeedEvent event) {
        events.add(event);
    }

    @Test
    public void theStartedTrafficMonitorReportsDownloadAndUploadSpeedEveryFourSeconds() throws Exception {
        AgreedStart.app();
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        ShadowTrafficStats.setTotalTxBytes(1_000_000);
        EventBus.getDefault().register(this);
        try {
            assertNotNull("a sample within one cycle", events.poll(9, TimeUnit.SECONDS));
            // 400,000 bytes down and 40,000 up over the next 4-second cycle.
            ShadowTrafficStats.setTotalRxBytes(1_400_000);
            ShadowTrafficStats.setTotalTxBytes(1_040_000);
            NetworkSpeedEvent speed = events.poll(9, TimeUnit.SECONDS);
            assertEquals(100_000, speed.rxBytes);
            assertEquals(10_000, speed.txBytes);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
