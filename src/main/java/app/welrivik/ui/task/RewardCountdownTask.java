package app.welrivik.ui.task;

import android.os.Looper;

import com.jalmetix.boost.welrivik.ui.view.WelriVikRewardView;

import app.welrivik.service.AdSdk;
import app.reward.entry.EntryRewardApi;
import app.reward.entry.EntryRewardStore;

import java.util.TimerTask;

public class RewardCountdownTask extends TimerTask {
    public final WelriVikRewardView view;

    public RewardCountdownTask(WelriVikRewardView view) {
        this.view = view;
    }

    // Ticks every running item down by one second; cancels the view's timer once no item ticked.
    public void updateCountdowns() {
        boolean allFinished = true;
        int size = view.items.size();
        for (int i = 0; i < size; i++) {
            WelriVikRewardView.RewardItem item = view.items.get(i);
            if (item == null || item.data == null || !item.data.received) {
                continue;
            }
            // Example: 3000 ms remaining ticks to 0 in three runs; the fourth resets it to
            // lastTime and stops it. The timer is cancelled on a run where no running item
            // ticked.
            if (item.data.remainingTime > 0) {
                item.data.remainingTime -= 1000L;
                item.data.lastTimingDate = System.currentTimeMillis();
                allFinished = false;
            } else {
                item.data.remainingTime = item.data.lastTime;
                item.data.lastTimingDate = 0L;
                item.data.received = false;
            }
            WelriVikRewardView.refreshItem(view, i, item);
        }
        // Saved on every run, even when nothing ticked.
        EntryRewardApi api = AdSdk.Services.INSTANCE.entryRewardStore;
        ((EntryRewardStore) api).saveEntryRewardInfo(view.getContext(), view.items);
        if (allFinished && view.timer != null) {
            view.timer.cancel();
            view.timer = null;
        }
    }

    @Override
    public void run() {
        if (view.items == null) {
            return;
        }
        // Runs on the Timer thread, so the countdown is posted to the main looper. Pending ticks
        // are dropped first so a late tick cannot run twice.
        if (view.handler == null) {
            view.handler = new WelriVikRewardView.RewardHandler(Looper.getMainLooper());
        } else {
            view.handler.removeCallbacksAndMessages(null);
        }
        view.handler.post(this::updateCountdowns);
    }
}
