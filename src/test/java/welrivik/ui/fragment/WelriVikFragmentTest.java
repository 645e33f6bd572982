package welrivik.ui.fragment;

import static app.welrivik.LocalRewardServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.welrivik.ui.activity.WithdrawActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.presenter.NativeAdPresenter;
import app.reward.coin.GoldCoinStore;
import app.reward.user.UserInfoStore;
import app.ui.mvp.base.MvpView;
import app.ui.tab.mediator.TabMediator;
import app.welrivik.LocalRewardServer;
import app.welrivik.adapter.TaskAdapter;
import app.welrivik.adapter.VideoAdapter;
import app.welrivik.service.AdSdk;

/** The net-earn tab against a local stand-in of the reward server: register, home config, check-in, videos, tasks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelriVikFragmentTest {

    public static class Host extends app.ui.activity.BaseActivity<MvpView> {
    }

    static final String CONFIG = "{\"code\":200,\"err_msg\":\"\",\"data\":{"
            + "\"goldCoinInfo\":{\"gold_balance\":12000,\"today_obtain\":300,\"rate\":10000,\"server_time\":1000},"
            + "\"videoConfigs\":[{\"resourceId\":\"v1\",\"count\":50,\"interval\":600000}],"
            + "\"taskConfigs\":[{\"resourceId\":\"r1\",\"id\":\"7\",\"name\":\"junk_clean\",\"count\":100,\"rewardedCount\":0,\"maxCount\":1,\"taskType\":0},"
            + "{\"resourceId\":\"r2\",\"id\":\"8\",\"name\":\"hidden\",\"count\":5,\"rewardedCount\":0,\"maxCount\":1,\"taskType\":2}],"
            + "\"signConfigs\":[{\"resourceId\":\"d1\",\"rewardType\":\"gold\",\"count\":10,\"rewardedCount\":0},"
            + "{\"resourceId\":\"d2\",\"rewardType\":\"gold\",\"count\":20,\"rewardedCount\":0}]}}";

    private LocalRewardServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
    }

    private static boolean textShown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textShown(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void registersUserThenShowsCoinsCheckInVideosAndTasks() throws Exception {
        Map<String, String> replies = new HashMap<>();
        replies.put("api/reward/user/register", "{\"code\":200,\"err_msg\":\"\",\"data\":{\"user_id\":\"u42\"}}");
        replies.put("api/resource/config/reward", CONFIG);
        replies.put("api/reward/confirm", "{\"code\":200,\"err_msg\":\"\",\"data\":{\"gold_balance\":12010,"
                + "\"today_obtain\":310,\"rate\":10000,\"server_time\":2000}}");
        server = new LocalRewardServer(replies);
        List<String> requests = server.requests;
        LocalRewardServer.agreedStart();
        app.welrivik.RewardClient.getInstance().call = null; // a fresh process has sent no register request
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // the tab host's part (TabActivity builds it from a tab style): a mediator with a tab strip
        host.tabDelegate = new TabMediator(host, null);
        host.tabDelegate.tabLayout = new TabLayout(host);
        WelriVikFragment fragment = new WelriVikFragment();
        Bundle args = new Bundle();
        args.putString("FragmentTag", "NetEarn");
        args.putInt("FragmentPosition", 2);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> fragment.taskRecycler.getAdapter() != null && requests.size() >= 3);
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /api/reward/user/register ") && requests.get(0).contains("os=Android"));
        assertTrue(requests.get(1).startsWith("GET /api/resource/config/reward"));
        assertEquals("u42", ((UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore).loadUserInfo(host).name);

        assertEquals("12,000", fragment.goldCoinCountText.getText().toString());
        assertTrue(fragment.todayEarningsText.getText().toString().contains("300"));
        assertEquals(2, fragment.checkInRecycler.getAdapter().getItemCount());
        assertEquals(1, fragment.videoRecycler.getAdapter().getItemCount());
        // the type-2 task is kept but not listed
        TaskAdapter tasks = (TaskAdapter) fragment.taskRecycler.getAdapter();
        assertEquals(1, tasks.getItemCount());
        layout(fragment.taskRecycler);
        TextView name = fragment.taskRecycler.getChildAt(0).findViewById(app.IdRes.tv_net_earn_task_item_name);
        assertEquals("junk_clean", name.getText().toString());

        // today's check-in day opens its reward dialog, which confirms the day with the server
        assertTrue(requests.get(2), requests.get(2).startsWith("POST /api/reward/confirm ") && requests.get(2).contains("resource_id=d1"));
        waitFor(() -> ((GoldCoinStore) AdSdk.Services.INSTANCE.goldCoinStore).loadGoldCoinInfo(host).count == 12010);
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("DailyCheckInRewardDialogFragment");
        assertTrue(textShown(dialog.getDialog().getWindow().getDecorView(), "Sign in successfully"));

        // a video: no rewarded ad can load (AdManager is never initialised), so the user is told
        layout(fragment.videoRecycler);
        fragment.videoRecycler.getChildAt(0).performClick();
        assertEquals(host.getString(app.StringResources.msg_ads_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, requests.size());
        // when a rewarded video is watched to the end, the doubled reward of that video is confirmed
        fragment.adHelper.callback.onAdClosedAndRewarded("R_Gold");
        VideoAdapter videos = (VideoAdapter) fragment.videoRecycler.getAdapter();
        waitFor(() -> videos.items.get(0).video.watched);
        assertTrue(requests.get(3), requests.get(3).contains("resource_id=v1") && requests.get(3).contains("is_double=true"));

        // a task opens its feature; the withdraw button opens the withdraw page
        fragment.taskRecycler.getChildAt(0).performClick();
        assertEquals(ScanJunkActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        fragment.getView().findViewById(com.jalmetix.boost.R.id.tv_net_earn_withdraw).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAdIsKeptWhenTheTabResumes() {
        // offline, so the tab sends no request
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        host.tabDelegate = new TabMediator(host, null);
        host.tabDelegate.tabLayout = new TabLayout(host);
        WelriVikFragment fragment = new WelriVikFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NativeAdPresenter ad = new NativeAdPresenter() {
            public void onDisplay(Context activity) { }
            public void onRelease(Context activity) { }
            public void destroy(Context context) { destroyed = true; }
        };
        fragment.adLifecycleHelper.adPresenter = ad;

        controller.pause().resume();
        assertSame(ad, fragment.adLifecycleHelper.adPresenter);
        assertFalse(ad.destroyed || ad.paused);
    }
}
