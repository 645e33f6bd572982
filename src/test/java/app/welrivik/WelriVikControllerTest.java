package app.welrivik;

import static app.welrivik.LocalRewardServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.presenter.NativeAdPresenter;
import app.checkin.dialog.EarnGoldCoinDialog;
import app.reward.task.LocalTaskStore;
import app.reward.user.UserInfoStore;
import app.ui.mvp.base.MvpView;
import app.welrivik.service.AdSdk;
import event.JunkCleanTaskEvent;
import model.MetricHolder;
import model.PromoInfo;
import model.TaskItem;

/** A finished earn task is claimed once and rewarded: through the gold dialog, or at once for type-2 tasks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelriVikControllerTest {

    public static class Host extends app.ui.activity.BaseActivity<MvpView> {
    }

    private LocalRewardServer server;
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onJunkCleanTask(JunkCleanTaskEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (server != null) server.stop();
    }

    private static TaskItem task(String key, int type, int count, int rewardedCount) {
        TaskItem task = new TaskItem();
        task.id = key;
        task.name = key;
        task.resourceId = "r_" + key;
        task.taskType = type;
        task.count = count;
        task.rewardedCount = rewardedCount;
        return task;
    }

    @Test
    public void finishedTaskIsClaimedOnceAndRewarded() throws Exception {
        server = new LocalRewardServer(Collections.singletonMap("api/reward/confirm", "{\"code\":200,\"err_msg\":\"\","
                + "\"data\":{\"gold_balance\":100,\"today_obtain\":100,\"rate\":10000,\"server_time\":2000}}"));
        LocalRewardServer.agreedStart();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PromoInfo user = new PromoInfo();
        user.name = "u42";
        ((UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore).saveUserInfo(host, user, true);
        LocalTaskStore store = AdSdk.Services.INSTANCE.taskStore;
        MetricHolder tasks = new MetricHolder();
        tasks.metrics = new ArrayList<>();
        tasks.metrics.add(task("junk_clean", 0, 100, 200));
        tasks.metrics.add(task("we_chat_share", 2, 30, 0));
        WelriVikPrefs.prefs.putString(host, "local_task_info", store.localTaskInfoToJson(tasks));
        EventBus.getDefault().register(this);
        WelriVikController controller = WelriVikController.getInstance();

        // junk clean done: the task is marked done and the gold dialog confirms its reward
        controller.handleEarnAction(host, "junk_clean");
        waitFor(() -> server.requests.size() >= 1);
        assertEquals(1, events.size());
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("EarnGoldCoinDialogFragment");
        assertEquals(200, dialog.getArguments().getInt("rewarded_count"));
        assertTrue(server.requests.get(0), server.requests.get(0).contains("resource_id=junk_clean"));
        assertTrue(store.findLocalTask(host, "junk_clean").completed);
        dialog.dismissAllowingStateLoss();
        host.getSupportFragmentManager().executePendingTransactions();

        // the same task again today: nothing more
        controller.handleEarnAction(host, "junk_clean");
        assertNull(host.getSupportFragmentManager().findFragmentByTag("EarnGoldCoinDialogFragment"));

        // a type-2 task is confirmed at once, without the dialog
        controller.handleEarnAction(host, "we_chat_share");
        waitFor(() -> server.requests.size() >= 2);
        assertTrue(server.requests.get(1), server.requests.get(1).contains("resource_id=we_chat_share"));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("EarnGoldCoinDialogFragment"));
        assertEquals(2, server.requests.size());
        assertFalse(events.size() > 1);
    }

    @Test
    public void goldDialogKeepsItsAdWhenResumed() {
        LocalRewardServer.agreedStart();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        EarnGoldCoinDialog dialog = EarnGoldCoinDialog.newInstance("junk_clean", 100, 200);
        dialog.showNow(controller.get().getSupportFragmentManager(), "EarnGoldCoinDialogFragment");
        NativeAdPresenter ad = new NativeAdPresenter() {
            public void onDisplay(Context activity) { }
            public void onRelease(Context activity) { }
            public void destroy(Context context) { destroyed = true; }
        };
        dialog.adLifecycleHelper.adPresenter = ad;

        controller.pause().resume();
        assertFalse(ad.destroyed || ad.paused);
    }
}
