/*
 * Drives the earn tab screen: it shows gold-coin totals, a daily check-in row, a row of reward
 * videos and a task list, and lets the user claim check-in and video rewards through rewarded ads.
 * Server data arrives through showRewardResult, where it is merged with records cached in
 * WelriVikPrefs under "local_video_info" and "local_task_info", written back and rendered.
 * loadLocalData re-renders from stored state on resume and on WelriVikEnabledEvent. A claim starts
 * in onCheckInClicked or onVideoClicked, which store a RewardTarget in pendingReward; onAdRewarded
 * then confirms it with RewardClient and marks the matching row done. Views are bound in
 * onViewCreated, the EventBus subscription lives from onCreateView to onDestroyView, and
 * visibleToUser gates both the event reload and the automatic check-in dialog.
 */
package welrivik.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.activity.BaseActivity;
import common.ui.mvp.annotation.PresenterBinding;
import app.ui.tab.mediator.TabMediator;
import app.util4.DensityUtils;
import com.jalmetix.boost.R;
import app.util.CommonUtils;
import app.util.UsageColorManager;
import app.util.callback.ResultCallbacks;
import app.ads.presenter.RewardAdPresenterFragment;
import com.jalmetix.boost.common.ui.view.ColorfulBgView;
import app.wechat.adapter.DividerDecoration;
import app.welrivik.WelriVikController;
import app.welrivik.WelriVikPrefs;
import app.welrivik.RewardClient;
import app.welrivik.service.AdSdk;
import app.reward.checkin.local.CheckInManager;
import app.reward.coin.GoldCoinStore;
import app.reward.task.LocalTaskStore;
import video.json.VideoInfoJsonCodec;
import com.jalmetix.boost.welrivik.event.WelriVikEnabledEvent;
import app.welrivik.event.RegisterUserEvent;
import com.jalmetix.boost.welrivik.event.WeChatShareSuccessEvent;
import model.ActivityConfigList;
import model.ActivityConfig;
import model.ConfigBundle;
import model.EmptyModel;
import model.ExtraConfig;
import model.ExtraConfigList;
import model.MetricHolder;
import model.TaskItem;
import model.TimingInfo;
import model.VideoConfig;
import model.VideoConfigList;
import model.VideoRecord;
import model.VideoRecordList;
import com.jalmetix.boost.welrivik.ui.activity.WithdrawActivity;
import app.welrivik.adapter.CheckInAdapter;
import app.welrivik.adapter.TaskAdapter;
import app.welrivik.adapter.VideoAdapter;
import app.checkin.view.BaseCheckInView;
import app.checkin.view.CheckInRewardView;
import app.checkin.dialog.DailyCheckInRewardDialog;
import app.checkin.dialog.DailyCheckInRulesDialog;
import com.jalmetix.boost.welrivik.ui.presenter.WelriVikPresenter;
import app.accessibility.PermissionItemFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getPresenter().setLoading is the only presenter call here. It is made with true on the first
 * load and on register events, and with false on pull-to-refresh and error retry.
 */
@PresenterBinding(WelriVikPresenter.class)
public final class WelriVikFragment extends RewardAdPresenterFragment<CheckInRewardView> implements BaseCheckInView, View.OnClickListener {
    /**
     * Set only when the first load in onViewCreated finds a network, and never cleared here;
     * onRegisterUser repeats the load only while it is set.
     */
    public boolean pendingRegisterRefresh;
    /**
     * Confirmation request from onAdRewarded, held so onDestroyView can cancel it if the view goes
     * away before the reply.
     */
    public Call pendingCall;
    public View stateContainer;
    public ProgressBar loadingProgress;
    public AppCompatTextView errorText;
    public ColorfulBgView topBgView;
    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView goldCoinCountText;
    public AppCompatTextView moneyText;
    public AppCompatTextView todayEarningsText;
    public AppCompatTextView checkInCountText;
    public RecyclerView checkInRecycler;
    public RecyclerView videoRecycler;
    public RecyclerView taskRecycler;
    public View loadingContainer;
    /**
     * Claim started by a check-in or video tap and awaited by onAdRewarded. A new tap overwrites
     * it. It is cleared only after a successful confirmation, so a failed request leaves it for
     * the next reward callback.
     */
    public RewardTarget pendingReward;
    /**
     * Created lazily on the first error-text tap and dropped in onDestroyView.
     */
    public RetryHandler retryHandler;
    /**
     * True between onResume and onPause, and restored from saved state in onViewCreated. It gates
     * the event-driven reload and the automatic check-in dialog.
     */
    public boolean visibleToUser;

    /**
     * Tab descriptor for this screen: fixed selected and unselected icons, no color filter on
     * them, and a bubble showing "HOT".
     */
    public static TabMediator.TabIconDescriptor createTabConfig() {
        return new TabMediator.BubbleTabDescriptor() {
            @Override
            public int getUnselectedIcon() {
                return R.drawable.ic_vector_net_earn_unselected;
            }

            @Override
            public int getSelectedIcon() {
                return R.drawable.ic_vetctor_net_earn;
            }

            @Override
            public boolean hasIconColorFilter() {
                return false;
            }

            @Override
            public boolean hasBubble() {
                return true;
            }

            @Override
            public String getBubbleText() {
                return "HOT";
            }
        };
    }

    /**
     * Runs once a rewarded ad pays out. A fresh ad is loaded first, so the next claim has one even
     * when no claim is pending or the fragment is detached. Then the pending target is confirmed
     * by resource id and, on success, the matching row is updated in place.
     */
    @Override
    public void onAdRewarded() {
        adHelper.load();
        if (pendingReward == null) {
            return;
        }

        final Context context = getContext();
        if (context == null) {
            return;
        }

        // The callbacks read pendingReward when the reply arrives, not when the request starts, so
        // the reply is applied to whatever target is pending at that moment.
        pendingCall = RewardClient.getInstance().requestConfirmReward(
                context,
                pendingReward.resourceId,
                true,
                new ResultCallbacks.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        EmptyModel response = (EmptyModel) result;
                        RewardTarget target = pendingReward;
                        boolean showReward = false;
                        // Type 0 comes from onCheckInClicked and type 1 from onVideoClicked; any
                        // other value updates nothing and shows no toast.
                        switch (target.type) {
                            case 0: {
                                int day = target.day;
                                RecyclerView checkInList = checkInRecycler;
                                if (checkInList != null) {
                                    CheckInAdapter adapter = checkInList.getAdapter() instanceof CheckInAdapter ? (CheckInAdapter) checkInList.getAdapter() : null;
                                    if (adapter != null && adapter.context != null && adapter.items != null) {
                                        int size = adapter.items.size();

                                        // The first available day is the one the reward was for
                                        for (int i = 0; i < size; i++) {
                                            CheckInAdapter.CheckInItem item = adapter.items.get(i);
                                            if (item == null || !item.enabled || item.reward == null) {
                                                continue;
                                            }
                                            // The target's day is the config count captured at tap
                                            // time. Only on a match is the item marked done,
                                            // persisted through updateCheckIn and redrawn.
                                            if (item.reward.count == day) {
                                                item.reward.done = true;
                                                ((CheckInManager) AdSdk.Services.INSTANCE.checkInManager).updateCheckIn(adapter.context, day, false, true);
                                                adapter.notifyItemChanged(i);
                                                showReward = true;
                                            }

                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            case 1: {
                                String resourceId = target.resourceId;
                                RecyclerView videoList = videoRecycler;
                                if (videoList != null) {
                                    VideoAdapter adapter = videoList.getAdapter() instanceof VideoAdapter ? (VideoAdapter) videoList.getAdapter() : null;

                                    if (adapter != null && adapter.items != null && !TextUtils.isEmpty(resourceId)) {
                                        int size = adapter.items.size();

                                        for (int i = 0; i < size; i++) {
                                            VideoAdapter.VideoItem item = adapter.items.get(i);
                                            if (item == null || item.video == null || item.video.watched) {
                                                continue;
                                            }

                                            // Watched videos were skipped above, so the first
                                            // unwatched row with the same resource id is the one
                                            // marked.
                                            if (resourceId.equals(item.video.resourceId)) {
                                                item.video.watched = true;
                                                adapter.notifyItemChanged(i);
                                                showReward = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }

                        // The toast amount is the reward stored in the target: the config interval
                        // for a check-in, the record count for a video.
                        if (showReward) {
                            CommonUtils.showEarnGoldToast(context, pendingReward.reward);
                        }

                        // Cleared even when no row matched, so the next ad reward returns early
                        // instead of confirming the same target again.
                        pendingReward = null;
                        if (loadingContainer != null) {
                            loadingContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On failure the pending target is kept and only the loading overlay is
                        // hidden.
                        if (loadingContainer != null) {
                            loadingContainer.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Only items flagged enabled with a reward config start a claim. The target records the config
     * title as resource id, type 0, the config count as day and the config interval as reward. The
     * placement name then goes to showAdLoadFailed, and the claim completes in onAdRewarded.
     */
    public void onCheckInClicked(CheckInAdapter.CheckInItem item) {
        if (!item.enabled || item.reward == null) {
            return;
        }
        ActivityConfig config = item.reward;
        pendingReward = new RewardTarget(config.title, 0, config.count, config.interval);
        showAdLoadFailed("net_earn_video");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because a fragment can create its view again after onDestroyView, and EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return inflater.inflate(R.layout.fragment_net_earn, container, false);
    }

    /**
     * Tasks without a config or a name are ignored. Otherwise the task name selects where the
     * controller navigates, and only when the host is a BaseActivity.
     */
    public void onTaskClicked(TaskAdapter.TaskItem item) {
        TaskItem config = item.task;
        if (config == null || config.name == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            WelriVikController controller = WelriVikController.InstanceHolder.INSTANCE;

            controller.navigateToFeature((BaseActivity) activity, config.name);
        }
    }

    /**
     * Builds a type 1 target with the record's resource id, day 0 and the record count as reward.
     * It then hands the same placement name to showAdLoadFailed.
     */
    public void onVideoClicked(VideoAdapter.VideoItem item) {
        VideoRecord record = item.video;
        if (record == null) {
            return;
        }

        pendingReward = new RewardTarget(record.resourceId, 1, 0, record.count);
        showAdLoadFailed("net_earn_video");
    }

    /**
     * Releases everything tied to the view: the EventBus subscription from onCreateView, queued
     * retry callbacks and an unfinished confirmation call, so none of them touch views after they
     * are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }

        if (pendingCall != null) {
            if (!pendingCall.isCanceled()) {
                pendingCall.cancel();
            }

            pendingCall = null;
        }
    }

    @Override
    public String getAdUnitId() {
        return "R_Gold";
    }

    /**
     * Does nothing when detached or when a dialog with the same tag is already in the fragment
     * manager, so repeated auto-claims show one dialog. The dialog gets the config title as
     * resource id, count + 1 as days, limit as count and interval as rewarded count; for example,
     * count 2 is shown as day 3.
     */
    public final void showCheckInRewardDialog(ActivityConfig config) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getSupportFragmentManager().findFragmentByTag("DailyCheckInRewardDialogFragment") != null) {
            return;
        }

        String title = config.title;
        int day = config.count + 1;
        int reward = config.limit;
        int count = config.interval;

        DailyCheckInRewardDialog dialog = new DailyCheckInRewardDialog();
        Bundle arguments = new Bundle();
        arguments.putString("resource_id", title);
        arguments.putInt("days", day);
        arguments.putInt("count", reward);
        arguments.putInt("rewarded_count", count);
        dialog.setArguments(arguments);
        if (!dialog.isAdded()) {
            dialog.showHost(activity, "DailyCheckInRewardDialogFragment");
        }
    }

    /**
     * Colors the two numbers inside a fixed sentence. For value 3 and max 7, "3" and then "/7"
     * follow the six-character prefix. Characters 6 to 7 take the red_envelope color and 7 to 9
     * the gray #5C5C5C, while the trailing text keeps the view's own color.
     */
    public final void updateCheckInCount(int value, int max) {
        if (checkInCountText == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        String checkedText = value + "";
        String maxText = "/" + max;

        SpannableString spannableString = new SpannableString("已连续签到 " + checkedText + maxText + " 天");

        ForegroundColorSpan primaryColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_envelope));
        ForegroundColorSpan secondaryColor = new ForegroundColorSpan(Color.parseColor("#5C5C5C"));

        // The prefix "已连续签到 " is 6 characters long
        spannableString.setSpan(primaryColor, 6, checkedText.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(secondaryColor, checkedText.length() + 6, checkedText.length() + 6 + maxText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        checkInCountText.setText(spannableString);
    }

    /**
     * Entry point for a server config bundle. Stats are refreshed first. Then each section that is
     * present is merged with local state, written back and rendered, in the order check-in,
     * videos, tasks; a missing section leaves that list as it was.
     */
    @Override
    public void showRewardResult(ConfigBundle result) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        updateEarningsStats();

        // The check-in manager merges the server task list with its stored check-ins. A null
        // result skips the check-in row, and a null activity list renders nothing because
        // renderCheckInList returns on an empty list.
        ActivityConfigList activityConfigList = ((CheckInManager) AdSdk.Services.INSTANCE.checkInManager).mergeResources(context, result.taskList);
        if (activityConfigList != null) {
            List<ActivityConfig> checkInConfig = activityConfigList.activities;
            renderCheckInList(checkInConfig == null ? new ArrayList<>() : checkInConfig);
        }

        // Merge the server video config into the cached local records and persist them
        VideoInfoJsonCodec videoCodec = (VideoInfoJsonCodec) AdSdk.Services.INSTANCE.videoInfoCodec;
        VideoConfigList videoConfigList = result.videoConfig;
        VideoRecordList recordList;
        List<VideoConfig> videoConfigs;
        if (videoConfigList != null && (videoConfigs = videoConfigList.configs) != null) {
            // A cache that fails to parse is treated as empty, so the merge below rebuilds records
            // from the server config alone and overwrites the cache.
            String cachedVideos = WelriVikPrefs.prefs.getString(context, "local_video_info", "");
            List<VideoRecord> videoRecords = null;
            recordList = null;
            if (!TextUtils.isEmpty(cachedVideos)) {
                try {
                    recordList = new VideoRecordList();
                    ArrayList<VideoRecord> parsedRecords = new ArrayList<>();
                    JSONArray jsonArray = new JSONObject(cachedVideos).getJSONArray("infoList");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        // Entries the codec returns null for are dropped instead of failing the
                        // whole list.
                        VideoRecord record = videoCodec.resourceInfoFromJson(jsonArray.getJSONObject(i));
                        if (record != null) {
                            parsedRecords.add(record);
                        }
                    }
                    recordList.records = parsedRecords;
                } catch (JSONException e) {
                    e.printStackTrace();
                    recordList = null;
                }

                if (recordList != null) {
                    videoRecords = recordList.records;
                }
            }

            if (recordList == null) {
                recordList = new VideoRecordList();
            }

            if (videoRecords == null) {
                videoRecords = new ArrayList<>();
            }

            // Each server video is matched to a stored record by resource id. Records not yet
            // watched take the server count and reset both interval and timing; watched ones keep
            // their values and only count down. Server videos with no record are appended as
            // fresh, unwatched records, and stored records missing from the server list are kept.
            for (VideoConfig videoConfig : videoConfigs) {
                if (videoConfig == null) {
                    continue;
                }
                boolean matched = false;

                for (VideoRecord record : videoRecords) {
                    if (record == null || !record.resourceId.equals(videoConfig.resourceId)) {
                        continue;
                    }
                    if (!record.watched) {
                        record.count = videoConfig.count;
                        record.timing = record.interval = videoConfig.interval;
                    } else {
                        // Only a positive remaining time counts down. Example: timing 60000 with
                        // the last tick 20000 ms ago leaves 40000, and the video stays watched. A
                        // last tick 70000 ms ago gives -10000, which is stored as 0, and the video
                        // becomes watchable again.
                        long remaining = record.timing;
                        if (remaining > 0L) {
                            // Count down the cooldown since its last tick, which then moves to now
                            long now = System.currentTimeMillis();
                            long left = remaining - (now - record.lastTimingDate);
                            record.lastTimingDate = now;
                            record.timing = left < 0L ? 0L : left;
                            if (left <= 0L) {
                                record.watched = false;
                            }
                        }
                    }
                    matched = true;
                    break;
                }

                if (!matched) {
                    VideoRecord record = new VideoRecord();
                    record.resourceId = videoConfig.resourceId;
                    record.count = videoConfig.count;
                    record.timing = record.interval = videoConfig.interval;
                    videoRecords.add(record);
                }
            }

            recordList.records = videoRecords;

            String serializedVideos;
            try {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                int size = videoRecords.size();
                for (int i = 0; i < size; i++) {
                    JSONObject item = videoCodec.resourceInfoToJson(videoRecords.get(i));
                    if (item != null) {
                        array.put(item);
                    }
                }
                object.put("infoList", array);
                serializedVideos = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                serializedVideos = null;
            }

            // A serialization failure stores an empty string, which the next call reads as no
            // cache.
            WelriVikPrefs.prefs.setString(context, "local_video_info", serializedVideos == null ? "" : serializedVideos);
        } else {
            recordList = null;
        }

        if (recordList != null) {
            List<VideoRecord> videoRecords = recordList.records;
            if (videoRecords == null) {
                videoRecords = new ArrayList<>();
            }

            // An empty record list leaves the video row unchanged.
            if (!videoRecords.isEmpty()) {
                Context currentContext = getContext();
                if (currentContext != null && videoRecycler != null) {
                    ArrayList<VideoAdapter.VideoItem> videoItems = new ArrayList<>();

                    for (VideoRecord record : videoRecords) {
                        if (record == null) {
                            continue;
                        }

                        videoItems.add(new VideoAdapter.VideoItem(record));
                    }
                    // An existing adapter gets the new items. The first render instead sets up a
                    // grid whose span count equals the number of records, laying them side by side
                    // in one row. It also turns off change animations, so the single-item
                    // refreshes from onAdRewarded redraw without a cross-fade.
                    RecyclerView.Adapter adapter = videoRecycler.getAdapter();
                    if (adapter instanceof VideoAdapter) {
                        VideoAdapter videoAdapter = (VideoAdapter) adapter;
                        videoAdapter.items = videoItems;
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        videoRecycler.setLayoutManager(new GridLayoutManager(currentContext, videoRecords.size()));
                        RecyclerView.ItemAnimator animator = videoRecycler.getItemAnimator();
                        if (animator instanceof SimpleItemAnimator) {
                            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                        }

                        videoRecycler.setAdapter(new VideoAdapter(videoItems, this::onVideoClicked));
                    }
                }
            }
        }

        LocalTaskStore taskStore = AdSdk.Services.INSTANCE.taskStore;
        ExtraConfigList extraConfigList = result.extraConfig;
        MetricHolder metricHolder;
        List<ExtraConfig> extraItems;
        if (extraConfigList == null || (extraItems = extraConfigList.items) == null) {
            metricHolder = null;
        } else {
            // Stored tasks come back through the task store's parser. As with videos, a missing
            // cache or a null from the parser starts from an empty list.
            String cached = WelriVikPrefs.prefs.getString(context, "local_task_info", "");
            metricHolder = null;
            List<TaskItem> taskMetrics = null;
            if (!TextUtils.isEmpty(cached)) {
                metricHolder = taskStore.parseLocalTaskInfo(cached);
                if (metricHolder != null) {
                    taskMetrics = metricHolder.metrics;
                }
            }

            if (metricHolder == null) {
                metricHolder = new MetricHolder();
            }

            if (taskMetrics == null) {
                taskMetrics = new ArrayList<>();
            }

            // Server entries are matched to stored tasks by title against task name. An
            // uncompleted match takes the server url, count, limit, progress and interval, while a
            // completed match keeps its stored values until it is reset. Either way, the first
            // match ends the search.
            for (ExtraConfig extra : extraItems) {
                if (extra == null) {
                    continue;
                }
                boolean matched = false;

                for (TaskItem task : taskMetrics) {
                    if (task == null || !extra.title.equals(task.name)) {
                        continue;
                    }
                    matched = true;
                    if (!task.completed) {
                        task.resourceId = extra.url;
                        task.count = extra.count;
                        task.rewardedCount = extra.limit;
                        task.maxCount = extra.progress;
                        task.taskType = extra.interval;
                        break;
                    }

                    break;
                }

                if (!matched) {
                    TaskItem task = new TaskItem();
                    task.id = extra.id;
                    task.name = extra.title;
                    task.resourceId = extra.url;
                    task.count = extra.count;
                    task.rewardedCount = extra.limit;
                    task.maxCount = extra.progress;
                    task.taskType = extra.interval;
                    String title = task.name;

                    // When no permission guide is needed, the permission task is created already
                    // completed and dated today, so it is shown done from the start.
                    if ("necessary_permission_enable".equals(title) && !PermissionItemFactory.needsPermissionGuide(context)) {
                        task.completed = true;
                        task.completedDate = CommonUtils.getStartOfDay(System.currentTimeMillis());
                    }

                    taskMetrics.add(task);
                }
            }

            if (taskMetrics.size() > 0) {
                long startDay = CommonUtils.getStartOfDay(System.currentTimeMillis());

                // Daily tasks completed on an earlier day become available again
                for (TaskItem item : taskMetrics) {
                    // Task types 1 and 2 are never reset. Example: a type 0 task completed
                    // yesterday has a completedDate before today's start and is reopened with date
                    // 0, while one completed today keeps its state.
                    int interval = item.taskType;
                    if (interval == 1 || interval == 2 || !item.completed || item.completedDate == startDay) {
                        continue;
                    }
                    item.completed = false;
                    item.completedDate = 0L;
                }
            }

            metricHolder.metrics = taskMetrics;

            // A null serialization is stored as an empty string.
            String serialized = taskStore.localTaskInfoToJson(metricHolder);
            if (serialized == null) {
                serialized = "";
            }

            WelriVikPrefs.prefs.setString(context, "local_task_info", serialized);
        }

        if (metricHolder != null) {
            List<TaskItem> tasks = metricHolder.metrics;
            if (tasks == null) {
                tasks = new ArrayList<>();
            }

            renderTaskList(tasks);
        }

    }

    /**
     * Builds one item per non-null config with an availability flag. It updates the count text
     * with the number of enabled configs over the list size, then fills a grid with one column per
     * config. While the screen is visible, a posted runnable also checks whether a reward is
     * waiting and opens its dialog.
     */
    public final void renderCheckInList(List<ActivityConfig> configs) {
        if (configs.isEmpty()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (checkInRecycler == null) {
            return;
        }

        ArrayList<CheckInAdapter.CheckInItem> list = new ArrayList<>();
        int checkedDays = 0;
        boolean availableFound = false;

        for (ActivityConfig config : configs) {
            if (config == null) {
                continue;
            }

            if (config.enabled) {
                checkedDays++;
            }

            // Available: checked in today, or the first day not checked in yet
            boolean todayAvailable = true;
            // Tracing the rule: with days [enabled, enabled, not enabled, not enabled] and none
            // checked today, only the third is available. If the second was checked today, it is
            // available and later days are not, because availableFound is already set.
            if (config.lastTime != CommonUtils.getStartOfDay(System.currentTimeMillis()) && (config.enabled || availableFound)) {
                todayAvailable = false;
            } else {
                availableFound = true;
            }

            list.add(new CheckInAdapter.CheckInItem(todayAvailable, config));
        }

        updateCheckInCount(checkedDays, configs.size());

        // An existing adapter is reused with the new items; otherwise the layout manager and
        // adapter are created once.
        RecyclerView.Adapter adapter = checkInRecycler.getAdapter();
        if (adapter instanceof CheckInAdapter) {
            CheckInAdapter checkInAdapter = (CheckInAdapter) adapter;
            checkInAdapter.items = list;
            checkInAdapter.notifyDataSetChanged();
        } else {
            checkInRecycler.setLayoutManager(new GridLayoutManager(context, configs.size()));
            checkInRecycler.setAdapter(new CheckInAdapter(list, this::onCheckInClicked));
        }

        if (visibleToUser && checkInRecycler != null) {
            checkInRecycler.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter currentAdapter = checkInRecycler.getAdapter();
                    if (!(currentAdapter instanceof CheckInAdapter)) {
                        return;
                    }
                    CheckInAdapter checkInAdapter = (CheckInAdapter) currentAdapter;

                    // The adapter is read again when the runnable runs, and nothing happens unless
                    // it reports a pending claim.
                    if (!checkInAdapter.hasPendingClaim()) {
                        return;
                    }

                    ActivityConfig config = checkInAdapter.openFirstAvailableReward();
                    if (config != null) {
                        showCheckInRewardDialog(config);
                        // After opening the claim, the count text shows the claimed config's count
                        // + 1 over the adapter's item count, the same day number the dialog shows.
                        updateCheckInCount(config.getCount() + 1, currentAdapter.getItemCount());
                    }
                }
            });
        }

    }

    /**
     * Reads the stored gold-coin info and fills the three stat texts; with no info, each shows
     * zero. Example: count 1234567 is shown as "1,234,567", and with interval 10000 the money text
     * receives 123.4567 as a float.
     */
    public final void updateEarningsStats() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        final TimingInfo info = ((GoldCoinStore) AdSdk.Services.INSTANCE.goldCoinStore).loadGoldCoinInfo(context);
        if (goldCoinCountText != null) {
            goldCoinCountText.setText(new DecimalFormat(",###,###").format(new BigDecimal(info == null ? 0 : info.count)));
        }

        if (moneyText != null) {
            moneyText.setText(getString(R.string.fill_net_earn_money, info == null ? 0.0f : ((info.count * 1.0f) / info.interval)));
        }

        if (todayEarningsText != null) {
            todayEarningsText.setText(getString(R.string.fill_today_earnings, info == null ? 0 : info.limit));
        }
    }

    /**
     * Renders from stored state only, with no network call: stats, then the check-in row from the
     * check-in manager, then the task list from the task store. The video row is not refreshed
     * here.
     */
    public final void loadLocalData() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        updateEarningsStats();

        ActivityConfigList configList = ((CheckInManager) AdSdk.Services.INSTANCE.checkInManager).loadInfo(context);
        List<ActivityConfig> configs = null;
        if (configList != null) {
            configs = configList.activities;
        }

        if (configs != null) {
            renderCheckInList(configs);
        }

        MetricHolder metricHolder = AdSdk.Services.INSTANCE.taskStore.loadLocalTaskInfo(context);
        List<TaskItem> tasks = null;
        if (metricHolder != null) {
            tasks = metricHolder.metrics;
        }

        if (tasks != null) {
            renderTaskList(tasks);
        }
    }

    /**
     * Task type 2 entries stay in storage but are never listed.
     */
    public final void renderTaskList(List<TaskItem> configs) {
        if (configs.isEmpty()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (taskRecycler == null) {
            return;
        }

        ArrayList<TaskAdapter.TaskItem> list = new ArrayList<>();

        for (TaskItem config : configs) {
            if (config == null) {
                continue;
            }

            if (config.taskType == 2) {
                continue;
            }

            list.add(new TaskAdapter.TaskItem(config));
        }

        RecyclerView.Adapter adapter = taskRecycler.getAdapter();
        if (adapter instanceof TaskAdapter) {
            TaskAdapter taskAdapter = (TaskAdapter) adapter;
            taskAdapter.items = list;
            taskAdapter.notifyDataSetChanged();
        } else {
            // The divider is added only on this first-render branch, so repeated renders do not
            // stack decorations.
            taskRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            taskRecycler.addItemDecoration(new DividerDecoration(
                    ContextCompat.getColor(context, R.color.gray_divider),
                    DensityUtils.dpToPx(context, 1.0F),
                    0));
            taskRecycler.setAdapter(new TaskAdapter(list, this::onTaskClicked));
        }
    }

    /**
     * Applies a start and end color pair to the top background view; the call is ignored before
     * the view is bound.
     */
    @Override
    public void setShareListener(UsageColorManager.ColorSet colors) {
        if (topBgView == null) {
            return;
        }

        topBgView.setColors(colors.start, colors.end);
    }

    /**
     * Hides the state container and stops the pull-to-refresh spinner.
     */
    @Override
    public void showLoading() {
        if (stateContainer != null) {
            stateContainer.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the state container in its error form: progress hidden and error text visible, which
     * is also the tap target for a retry. onResume calls this when there is no network.
     */
    @Override
    public void hideLoading() {
        if (stateContainer == null) {
            return;
        }

        stateContainer.setVisibility(View.VISIBLE);
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleToUser = false;
    }

    /**
     * Marks the screen visible. With a network, it handles a pending controller action and reloads
     * local data; without one, it only shows the error state.
     */
    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!CommonUtils.isNetworkConnected(context)) {
            hideLoading();
            return;
        }

        WelriVikController controller = WelriVikController.InstanceHolder.INSTANCE;
        // A nonzero action time is cleared in both branches. If fewer than 3000 ms have passed, it
        // is dropped silently. Otherwise a WeChatShareSuccessEvent is posted, which this fragment
        // receives itself and turns into an earn action. Example: an action stamped 5 s before
        // resume posts the event, while one stamped 1 s before does not.
        if (controller.lastActionTime != 0L) {
            if (System.currentTimeMillis() - controller.lastActionTime < 3000L) {
                controller.lastActionTime = 0L;
            } else {
                EventBus.getDefault().post(new WeChatShareSuccessEvent());

                controller.lastActionTime = 0L;
            }
        }

        loadLocalData();
    }

    /**
     * Saves visibleToUser so onViewCreated can restore it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("visible_to_user", visibleToUser);
    }

    /**
     * Binds views, wires listeners, shows current stats and preloads an ad. With a network, it
     * starts the first load with setLoading(true) and arms pendingRegisterRefresh, so a later
     * RegisterUserEvent repeats the load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            visibleToUser = savedInstanceState.getBoolean("visible_to_user");
        }

        stateContainer = view.findViewById(R.id.fl_net_earn_state_container);
        loadingProgress = view.findViewById(R.id.pb_net_earn_loading);
        errorText = view.findViewById(R.id.tv_net_earn_error);
        topBgView = view.findViewById(R.id.v_net_earn_top_bg);
        refreshLayout = view.findViewById(R.id.srl_net_earn_refresh);
        goldCoinCountText = view.findViewById(R.id.tv_net_earn_gold_coin_count);
        moneyText = view.findViewById(R.id.tv_net_earn_money);
        todayEarningsText = view.findViewById(R.id.tv_net_earn_earnings);
        checkInCountText = view.findViewById(R.id.tv_net_earn_check_in_count);
        checkInRecycler = view.findViewById(R.id.rv_net_earn_check_in);
        videoRecycler = view.findViewById(R.id.rv_net_earn_video);
        taskRecycler = view.findViewById(R.id.rv_net_earn_task);
        AppCompatTextView withdrawButton = view.findViewById(R.id.tv_net_earn_withdraw);
        TextView checkInRulesButton = (AppCompatTextView) view.findViewById(R.id.tv_net_earn_check_in_rules);
        loadingContainer = view.findViewById(R.id.fl_net_earn_loading_container);

        // The layout must provide the error text, refresh layout, withdraw and rules views, since
        // they are used here without null checks.
        errorText.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(() -> {
            getPresenter().setLoading(false);
        });

        Context context = getContext();
        if (context != null) {
            Drawable image = AppCompatResources.getDrawable(context, R.drawable.ic_vector_right_arrow);
            if (image != null) {
                // The arrow is bounded to a 14 dp square because setCompoundDrawablesRelative
                // draws with the drawable's own bounds rather than its intrinsic size.
                int size = DensityUtils.dpToPx(context, 14.0F);
                image.setBounds(0, 0, size, size);
                withdrawButton.setCompoundDrawablesRelative(null, null, image, null);
            }
        }

        withdrawButton.setOnClickListener(this);
        checkInRulesButton.setOnClickListener(this);

        updateEarningsStats();
        adHelper.load();
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        if (CommonUtils.isNetworkConnected(ctx)) {
            getPresenter().setLoading(true);
            pendingRegisterRefresh = true;
        }
    }

    /**
     * Dispatches the three clickable views: error retry, withdraw and the rules dialog; other ids
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_net_earn_error: {
                // Earlier queued retries are removed, so taps within 500 ms collapse into one
                // setLoading(false) call. Meanwhile, the progress bar replaces the error text.
                if (retryHandler == null) {
                    retryHandler = new RetryHandler();
                } else {
                    retryHandler.removeCallbacksAndMessages(null);
                }

                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }
                if (errorText != null) {
                    errorText.setVisibility(View.GONE);
                }

                retryHandler.postDelayed(() -> {
                    getPresenter().setLoading(false);
                }, 500L);
                return;
            }
            case R.id.tv_net_earn_withdraw: {
                Context context = getContext();
                if (context != null) {
                    WithdrawActivity.start(context, "http://withdraw.example");
                    return;
                }

                return;
            }
            case R.id.tv_net_earn_check_in_rules: {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The tag lookup keeps a second rules dialog from stacking on one already shown.
                if (activity.getSupportFragmentManager().findFragmentByTag("DailyCheckInRulesDialogFragment") != null) {
                    return;
                }

                DailyCheckInRulesDialog dialog = new DailyCheckInRulesDialog();
                if (!dialog.isAdded()) {
                    dialog.showHost(activity, "DailyCheckInRulesDialogFragment");
                }
            }
        }

    }

    /**
     * Reloads local data only while the screen is visible; events that arrive while it is hidden
     * are dropped.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelriVikStateChange(WelriVikEnabledEvent event) {
        if (!visibleToUser) {
            return;
        }

        loadLocalData();
    }

    /**
     * Repeats the first load after user registration, but only if onViewCreated started one.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterUser(RegisterUserEvent event) {
        if (!pendingRegisterRefresh) {
            return;
        }

        getPresenter().setLoading(true);
    }

    /**
     * Also receives the event this fragment posts in onResume. It hands the share to the
     * controller as a "we_chat_share" earn action.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatShareSuccess(WeChatShareSuccessEvent event) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        WelriVikController controller = WelriVikController.InstanceHolder.INSTANCE;

        controller.handleEarnAction(activity, "we_chat_share");
    }

    /**
     * Handler bound to the main looper, so delayed retries run on the UI thread.
     */
    public static class RetryHandler extends Handler {
        public RetryHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Snapshot of one claim between tap and confirmation. type is 0 for a check-in and 1 for a
     * video. day is the check-in config count, or 0 for videos, and reward is the amount shown in
     * the earn toast.
     */
    public static class RewardTarget {
        public int type;

        public int day;

        public int reward;

        public String resourceId;

        public RewardTarget(String id, int type, int day, int reward) {
            this.resourceId = id;
            this.type = type;
            this.day = day;
            this.reward = reward;
        }
    }
}
