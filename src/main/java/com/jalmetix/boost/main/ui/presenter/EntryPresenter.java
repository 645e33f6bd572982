/*
 * Drives the home entry view. It fills in the title, the junk amount or boost timer, memory info,
 * battery level and temperature, an antivirus item and a reward list fetched over HTTP. attachView
 * creates the Handler and registers the permission manager's receiver. onAttach fills the view
 * from singletons and remote config, starts a junk scan task and registers with EventBus.
 * showContent scans on a background thread and posts the summed size through the handler to
 * onScanFinished, which updates UsageColorManager and the view. onDestroy unregisters the
 * receiver, cancels the scan task and cancels any pending HTTP call.
 */
package com.jalmetix.boost.main.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import app.ColorRes;
import app.StringResources;
import app.antivirus.realtime.AntivirusPrefs;
import app.charge.monitor.BatteryStatusReader;
import app.util.UsageColorManager;
import lib.boost.app.common.http.HttpClient;
import app.util.callback.ResultCallbacks;
import app.tallarix.monitor.TemperatureConverter;
import app.mireria.MireRiaConfig;
import app.mireria.model.CleanSession;
import app.mireria.scan.JunkScanner;
import app.main.ui.callback.CleanResultListener;
import app.ui.view.WelriVikView;
import app.ui.view.ProgressView;
import app.welrivik.HomepageConfigCallback;
import app.welrivik.WelriVikPrefs;
import app.welrivik.RewardClient;
import model.ConfigGroup;
import model.ConfigHolder;
import model.ConfigItem;
import app.boost.braviro.BraviRoManager;
import app.boost.core.braviro.data.MemoryStatus;
import app.boost.core.braviro.data.MemoryStatusHolder;
import app.core.Logger;
import app.core.TaskExecutor;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.startup.helper.RemoteConfigReader;

import com.jalmetix.boost.welrivik.ui.view.WelriVikRewardView;
import com.jalmetix.boost.wechat.ui.presenter.WeChatCleanerMainPresenter;

import okhttp3.Call;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页入口。
 */
public class EntryPresenter extends BasePresenter implements ProgressView {
    public static final Logger LOG = Logger.getLogger(EntryPresenter.class);

    /**
     * Created in attachView and used to post scan results from the worker thread back to the
     * thread that attached.
     */
    public Handler handler;
    /**
     * Registered in attachView and set to null in onDestroy. showContent dereferences it, so it
     * must only run between those two calls.
     */
    public RuntimePermissionManager junkCleaner;
    /**
     * The scan task started in onAttach. hideLoading cancels it and clears this field.
     */
    public WeChatCleanerMainPresenter.JunkScanTask memoryTask;
    /**
     * Marked volatile because the scan thread writes it. The code here only ever sets it to false.
     */
    public volatile boolean scanning;
    /**
     * The most recent scanner. showContent cancels the previous one before replacing it.
     */
    public JunkScanner appScanner;
    /**
     * Kept so that onDestroy can cancel an in-flight home config request.
     */
    public Call requestCall;
    /**
     * showContent needs both of these before it starts a junk scan.
     */
    public String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    public EntryPresenter() {
    }

    @Override
    public void attachView(BaseView view) {
        // The cast requires the attached view to be a WelriVikView.
        WelriVikView welriVikView = (WelriVikView) view;
        // new Handler() binds to the calling thread's Looper, so attachView has to run on a Looper
        // thread, such as the main thread, for posted results to land there.
        handler = new Handler();

        junkCleaner = new RuntimePermissionManager(welriVikView.getContext(), StringResources.title_junk_clean);
        junkCleaner.registerReceiver();
    }

    @Override
    public void onDestroy() {
        // junkCleaner is null after this point, so showContent must not be called after onDestroy.
        junkCleaner.unregisterReceiver();
        junkCleaner = null;

        hideLoading();

        // The request is cancelled only if it is still live, and the reference is then dropped.
        if (requestCall != null) {
            if (!requestCall.isCanceled()) {
                requestCall.cancel();
            }
            requestCall = null;
        }
    }

    @Override
    public void onAttach() {
        WelriVikView view = (WelriVikView) mView;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // Remote config chooses clean mode, which shows a junk amount and reward, or boost mode,
        // which shows a timer and reward item.
        if (RemoteConfigReader.shouldShowCleanInEntry()) {
            view.showTitle(context.getString(StringResources.clean));

            // If the last junk clean falls inside the remote interval, mode 1 with 0 is both
            // recorded and shown. Example: with a 10-minute interval and a clean 3 minutes ago,
            // the result is (1, 0). Otherwise the stored usageMode and memoryUsage are shown.
            if (System.currentTimeMillis() - MireRiaConfig.getLastCleanJunkTime(context)
                    < RemoteConfigReader.getScanJunkInEntryInterval()) {
                UsageColorManager.getInstance(view.getContext())
                        .updateUsage(1, 0L);

                view.showAmount(1, 0L);

            } else {
                UsageColorManager usagePat = UsageColorManager.getInstance(context);
                view.showAmount(usagePat.usageMode, usagePat.memoryUsage);
            }

            MemoryStatus memoryStatus = BraviRoManager.getInstance(context).getMemoryInfo();
            // Memory info can be null, and then the reward part is skipped.
            if (memoryStatus != null) {
                LOG.debug("MemoryUsage, " + memoryStatus);
                view.showReward(memoryStatus);
            }
        } else {
            view.showTitle(context.getString(StringResources.boost));

            UsageColorManager usagePat = UsageColorManager.getInstance(context);
            view.showTimer(usagePat.usageMode, usagePat.memoryUsage);

            // Show memory item
            MemoryStatus memoryStatus = BraviRoManager.getInstance(context).getMemoryInfo();
            if (memoryStatus != null) {
                LOG.debug("MemoryUsage, " + memoryStatus);
                view.setRewardItem(memoryStatus);
            }
        }

        // Sync style for progress
        UsageColorManager usagePat = UsageColorManager.getInstance(context);
        // The current color set is applied only when one exists.
        UsageColorManager.ColorSet colors = usagePat.getColorForCurrent(view.getContext());
        if (colors != null) {
            view.setListener(colors);
        }

        // Battery Progress
        int percent = BatteryStatusReader.getBatteryLevel(context);
        view.showProgress(percent);

        // Show Antivirus view
        WelriVikView antivirusView = (WelriVikView) mView;
        // mView is read and null-checked again for each section.
        if (antivirusView != null) {
            Context mViewContext = antivirusView.getContext();
            if (mViewContext != null) {
                // Item 6 shows a count once the antivirus screen has been entered. Before that it
                // shows the "risky" label in the slow-charge color.
                if (AntivirusPrefs.PREFS.getBoolean(mViewContext, "has_entered_antivirus", false)) {
                    antivirusView.showCount(6);
                } else {
                    antivirusView.showItem(6, mViewContext.getString(StringResources.risky),
                            ContextCompat.getColor(mViewContext, ColorRes.charge_slow));
                }
            }
        }

        /**
         * 停止扫描。
         */
        hideLoading();

        /**
         * 检查垃圾扫描。
         */
        memoryTask = new WeChatCleanerMainPresenter.JunkScanTask(new CleanResultListener(this));
        TaskExecutor.execute(memoryTask, new Void[0]);

        // Battery Temperature
        WelriVikView temperatureView = (WelriVikView) mView;
        if (temperatureView != null) {
            Context mViewContext = temperatureView.getContext();
            if (mViewContext != null) {
                // The color follows the overcharge state. The temperature is cut to an int before
                // formatting, so 36.8 is shown as "36℃".
                int colorId = TemperatureConverter.getInstance(mViewContext).isOvercharge() ?
                        ColorRes.charge_overcharge : ColorRes.charge_good;
                String temperature = String.format(Locale.getDefault(), "%d\u2103",
                        (int) TemperatureConverter.getInstance(mViewContext).getTemperature(1));
                temperatureView.showItem(3, temperature,
                        ContextCompat.getColor(mViewContext, colorId));
            }
        }

        // Guarded because onAttach can repeat and EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(UsageColorManager.ColorEvent event) {
        WelriVikView view = (WelriVikView) mView;
        if (view == null) {
            return;
        }

        view.setListener(event.scheme);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemoryUsageUpdateEvent(MemoryStatusHolder event) {
        WelriVikView view = (WelriVikView) mView;
        if (view == null) {
            return;
        }

        // Memory updates reach the view only in boost mode. Clean mode sets its reward once in
        // onAttach.
        if (!RemoteConfigReader.shouldShowCleanInEntry()) {
            view.setRewardItem(event.status);
        }
    }

    /**
     * Static, with the presenter passed in. It is reached through the handler after a showContent
     * scan, so it runs on the handler's thread. It records mode 2 with the scanned total before
     * updating the view.
     */
    public static void onScanFinished(EntryPresenter presenter, long junkSize) {
        WelriVikView view = (WelriVikView) presenter.mView;
        if (view == null) {
            return;
        }

        /**
         * 显示扫描结果
         */
        final Context context = view.getContext();
        UsageColorManager.getInstance(view.getContext())
                .updateUsage(2, junkSize);

        // The view is recolored from the new usage only when both remote flags are on.
        if (RemoteConfigReader.isShudReflectColorWithJunk()
                && RemoteConfigReader.shouldShowCleanInEntry()) {
            UsageColorManager usagePat = UsageColorManager.getInstance(context);
            UsageColorManager.ColorSet itemStyle = usagePat.getColorForCurrent(context);
            if (itemStyle != null) {
                view.setListener(itemStyle);
            }
        }

        // Clean mode shows the scanned amount. Boost mode shows the timer from UsageColorManager's
        // current fields.
        if (RemoteConfigReader.shouldShowCleanInEntry()) {
            view.showAmount(2, junkSize);
        } else {
            UsageColorManager usagePat = UsageColorManager.getInstance(view.getContext());
            view.showTimer(usagePat.usageMode, usagePat.memoryUsage);
        }
    }

    @Override
    public void showContent() {
        WelriVikView view = (WelriVikView) mView;
        if (view == null) {
            return;
        }

        // Uses the same recent-clean window as onAttach. Inside it, no scan runs and mode 1 with 0
        // is shown.
        if (System.currentTimeMillis() - MireRiaConfig.getLastCleanJunkTime(view.getContext())
                < RemoteConfigReader.getScanJunkInEntryInterval()) {
            UsageColorManager.getInstance(view.getContext()).updateUsage(1, 0L);
            view.showAmount(1, 0L);
            UsageColorManager.ColorSet colors = UsageColorManager.getInstance(view.getContext()).getColorForCurrent(view.getContext());
            if (colors != null) {
                view.setListener(colors);
            }
        } else {
            // Without storage permissions no junk scan is started
            if (!junkCleaner.hasPermissions(storagePermissions)) {
                // Mode 0 with 0 is recorded and shown when the permissions are missing.
                UsageColorManager.getInstance(view.getContext()).updateUsage(0, 0L);
                view.showAmount(0, 0L);
                UsageColorManager.ColorSet colors = UsageColorManager.getInstance(view.getContext()).getColorForCurrent(view.getContext());
                if (colors != null) {
                    view.setListener(colors);
                }
                return;
            }

            // The previous scanner is cancelled and cleared before a new one is created and
            // stored.
            JunkScanner oldScanner = appScanner;
            if (oldScanner != null) {
                oldScanner.cancel();
                appScanner = null;
            }
            final JunkScanner scanner = new JunkScanner(view.getContext());
            appScanner = scanner;
            // startScan runs on this thread. After it returns, the category totals are summed;
            // categories of 100 and 250 give 350.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scanner.startScan(false);
                    SparseArray<CleanSession> results = scanner.categories;
                    int size = results.size();
                    long total = 0L;
                    for (int i = 0; i < size; i++) {
                        total += results.valueAt(i).totalSize.get();
                    }
                    final long junkSize = total;
                    // The result is posted to the handler so that the view is updated on the
                    // handler's thread and not on the worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EntryPresenter.onScanFinished(EntryPresenter.this, junkSize);
                        }
                    });
                    scanning = false;
                }
            }).start();
        }
    }

    @Override
    public void showError() {
        // Fetches the home reward configuration and shows it as a list. This needs an attached
        // view, a context and a stored "user_info" string; otherwise it returns without a request.
        final WelriVikView view = (WelriVikView) mView;
        if (view == null) {
            return;
        }

        final Context context = view.getContext();
        if (context == null) {
            return;
        }

        // Check login info
        String userS = WelriVikPrefs.prefs.getString(context, "user_info", null);
        if (userS == null) {
            return;
        }

        // Request data
        RewardClient welriVikClient = RewardClient.getInstance();
        ResultCallbacks.Callback callback = new ResultCallbacks.Callback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to ConfigHolder. A null config or item list leaves the view
                // unchanged.
                ConfigHolder holder = (ConfigHolder) result;
                ConfigGroup group = holder.config;
                if (group == null) {
                    return;
                }

                List<ConfigItem> items = group.items;
                if (items == null) {
                    return;
                }

                // 刷新列表
                ArrayList<WelriVikRewardView.RewardItem> rewardItems = new ArrayList<>();
                for (ConfigItem item : items) {
                    rewardItems.add(new WelriVikRewardView.RewardItem(item));
                }

                view.showRewardList(rewardItems);
            }

            @Override
            public void onError(String msg) {

            }
        };
        // Sent with an empty parameter map. The call is stored so that onDestroy can cancel it.
        requestCall = HttpClient.getInstance(context).get("api/resource/config/home", new HashMap<>(),
                new HomepageConfigCallback(welriVikClient, callback, context));
    }

    @Override
    public void hideLoading() {
        // 终止内存计算任务
        if (memoryTask != null) {
            // cancel(true) asks for cancellation with interruption. Clearing the field makes later
            // calls do nothing until onAttach starts a new task.
            if (!memoryTask.isCancelled()) {
                memoryTask.cancel(true);
            }
            memoryTask = null;
        }
    }

    @Override
    public void onDetach() {
        // Matches the registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
