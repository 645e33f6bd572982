package app.entry.ui;

import static app.welrivik.LocalRewardServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.jalmetix.boost.main.ui.activity.MainActivity;
import com.jalmetix.boost.welrivik.ui.view.WelriVikRewardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import app.remoteconfig.ConfigStore;
import app.welrivik.LocalRewardServer;
import app.welrivik.WelriVikPrefs;

/** The Entry tab's reward entries from the home config: their type and coins show, and a received one stays received across refreshes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryRewardTest {

    private LocalRewardServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private EntryFragment openEntryTab(int fetches) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EntryFragment entry = (EntryFragment) activity.getTabDelegate().adapter.findFragmentByTag("Entry");
        waitFor(() -> server.requests.stream().filter(r -> r.contains("/api/resource/config/home")).count() >= fetches
                && entry.welriVikRewardView.items != null);
        return entry;
    }

    @Test
    public void giftAndGoldEntriesShowAndReceivedSurvivesRefreshes() throws Exception {
        Map<String, String> replies = new HashMap<>();
        replies.put("api/reward/user/register", "{\"code\":200,\"err_msg\":\"\",\"data\":{\"user_id\":\"u1\"}}");
        replies.put("api/resource/config/home", "{\"code\":200,\"err_msg\":\"\",\"data\":{\"homeResources\":["
                + "{\"resourceId\":\"h_gift\",\"rewardType\":\"gift\",\"count\":5,\"rewardedCount\":0,\"interval\":600000},"
                + "{\"resourceId\":\"h_gold\",\"rewardType\":\"gold\",\"count\":20,\"rewardedCount\":0,\"interval\":600000}]}}");
        replies.put("api/reward/confirm", "{\"code\":200,\"err_msg\":\"\",\"data\":{\"gold_balance\":20,"
                + "\"today_obtain\":20,\"rate\":10000,\"server_time\":2000}}");
        server = new LocalRewardServer(replies);
        Application application = RuntimeEnvironment.getApplication();
        ConfigStore.prefs.putString(application, "config_content", "{\"app_ShouldShowWelriVik\":true}");
        ConfigStore.prefs.putLong(application, "last_refresh_time", System.currentTimeMillis());
        LocalRewardServer.agreedStart();

        EntryFragment entry = openEntryTab(1);
        WelriVikRewardView view = entry.welriVikRewardView;
        // the gift shows the red envelope with no count, the gold its coins
        assertEquals(View.GONE, view.countViews.get(0).getVisibility());
        assertEquals("20", view.countViews.get(1).getText().toString());

        // tapping the gold entry, then the rewarded ad's reward, confirms and marks it received
        view.itemViews.get(1).performClick();
        entry.rewardListener.onAdClosedAndRewarded("entry_reward");
        waitFor(() -> WelriVikPrefs.prefs.getString(application, "local_entry_reward_info", "").contains("\"received\":true"));
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("/api/reward/confirm") && r.contains("resource_id=h_gold")));

        // the app started again: each home config fetch reads the stored entries back
        for (int fetches = 2; fetches <= 3; fetches++) {
            view = openEntryTab(fetches).welriVikRewardView;
            assertEquals(2, view.items.size());
            assertFalse(view.items.get(0).data.received);
            assertTrue(view.items.get(1).data.received);
            assertEquals(View.GONE, view.countViews.get(0).getVisibility());
        }
    }
}
