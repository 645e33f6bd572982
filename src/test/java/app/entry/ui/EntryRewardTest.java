package app.entry.ui;

import static app.welrivik.LocalRewardServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.jalmetix.boost.main.ui.activity.MainActivity;
import com.jalmetix.boost.welrivik.ui.view.WelriVikRewardView;

import org.junit.After;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import app.remoteconfig.ConfigStore;
import app.welrivik.LocalRewardServer;
import app.welrivik.WelriVikPrefs;

/** The Entry tab's reward entries from the home config: their type and coins show, and a received one counts down across restarts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryRewardTest {

    private LocalRewardServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private EntryFragment openEntryTab(int fetches) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EntryFragment entry = (EntryFragment) activity.getTabDelegate().adapter.findFragmentByTag("Entry");
        waitFor(() -> server.requests.stream().filter(r -> r.contains("/api/resource/config/home")).count() >= fetches
                && entry.welriVikRewardView.items != null);
        return entry;
    }

    /** Closes the app, which stops its countdown, and sets the stored gold entry's time left and last tick. */
    private void closeWithCountdown(Application application, long timing, long lastTimingDate) throws Exception {
        controller.pause().stop().destroy();
        JSONObject cache = new JSONObject(WelriVikPrefs.prefs.getString(application, "local_entry_reward_info", ""));
        JSONObject gold = cache.getJSONArray("infoList").getJSONObject(1);
        gold.put("timing", timing).put("lastTimingDate", lastTimingDate);
        WelriVikPrefs.prefs.putString(application, "local_entry_reward_info", cache.toString());
    }

    private void receiveGold(EntryFragment entry, int confirms) throws Exception {
        entry.welriVikRewardView.itemViews.get(1).performClick();
        entry.rewardListener.onAdClosedAndRewarded("entry_reward");
        waitFor(() -> server.requests.stream().filter(r -> r.contains("/api/reward/confirm") && r.contains("resource_id=h_gold")).count() >= confirms
                && entry.welriVikRewardView.items.get(1).data.received);
    }

    /** Waits for the text that the countdown's ticks bring. */
    private static void assertShowsSoon(String expected, TextView view) throws Exception {
        waitFor(() -> view.getText().toString().equals(expected));
        assertEquals(expected, view.getText().toString());
    }

    @Test
    public void giftAndGoldEntriesShowAndReceivedOneCountsDownAcrossRestarts() throws Exception {
        Map<String, String> replies = new HashMap<>();
        replies.put("api/reward/user/register", "{\"code\":200,\"err_msg\":\"\",\"data\":{\"user_id\":\"u1\"}}");
        replies.put("api/resource/config/home", "{\"code\":200,\"err_msg\":\"\",\"data\":{\"homeResources\":["
                + "{\"resourceId\":\"h_gift\",\"rewardType\":\"gift\",\"count\":5,\"rewardedCount\":60000,\"interval\":600000},"
                + "{\"resourceId\":\"h_gold\",\"rewardType\":\"gold\",\"count\":20,\"rewardedCount\":60000,\"interval\":600000}]}}");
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

        // tapping the gold entry, then the rewarded ad's reward, confirms it; its minute counts down second by second
        receiveGold(entry, 1);
        assertShowsSoon("00:58", view.timingViews.get(1));
        assertFalse(view.itemViews.get(1).isEnabled());

        // started again 30 s after the last tick: the countdown goes on from the time left, less those 30 s
        long closed = System.currentTimeMillis();
        closeWithCountdown(application, 58000, closed - 30000);
        view = openEntryTab(2).welriVikRewardView;
        assertEquals(2, view.items.size());
        long left = view.items.get(1).data.remainingTime, since = System.currentTimeMillis() - closed;
        // 28 s, less the time since the close and at most one second more for the tick at the start
        assertTrue(left + " ms left, " + since + " ms since", view.items.get(1).data.received && left <= 28000 && left >= 27000 - since);
        assertFalse(view.items.get(0).data.received);

        // the ticks bring it to zero, where it shows "Receive" again, enabled
        closeWithCountdown(application, 8000, System.currentTimeMillis());
        entry = openEntryTab(3);
        view = entry.welriVikRewardView;
        assertTrue(view.items.get(1).data.received);
        assertShowsSoon("Receive", view.timingViews.get(1));
        assertTrue(view.itemViews.get(1).isEnabled());

        // started after the countdown's end: it ended meanwhile, and the next one is a full minute
        receiveGold(entry, 2);
        closeWithCountdown(application, 50000, System.currentTimeMillis() - 120000);
        entry = openEntryTab(4);
        assertFalse(entry.welriVikRewardView.items.get(1).data.received);
        assertEquals("Receive", entry.welriVikRewardView.timingViews.get(1).getText().toString());
        receiveGold(entry, 3);
        assertShowsSoon("00:59", entry.welriVikRewardView.timingViews.get(1));
    }
}
