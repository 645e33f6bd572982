/*
 * Runs every second on the adapter's Timer thread and hands each tick to the main thread through
 * the adapter's handler. tick then counts down each watched video, resets the ones that have run
 * out, and saves the list. When no video is left counting, tick stops the timer. This class reads
 * and writes the adapter's items, context, timer and handler fields directly.
 */
package app.welrivik.adapter;

import android.os.Looper;

import app.welrivik.service.AdSdk;
import video.json.VideoInfoJsonCodec;
import model.VideoRecord;

import java.util.TimerTask;

/**
 * 倒数计时任务
 */
public class CountdownTask extends TimerTask {
    public final VideoAdapter adapter;

    public CountdownTask(VideoAdapter adapter) {
        this.adapter = adapter;
    }

    public void tick() {
        // Set when at least one video still had time left this tick; it decides whether the timer
        // keeps running.
        boolean undone = false;
        int j = adapter.items.size();
        for (int i = 0; i < j; i++) {
            VideoAdapter.VideoItem item = adapter.items.get(i);
            if (item == null) continue;
            VideoRecord video = item.video;
            if (video == null) continue;
            if (video.watched) {
                // Traced example: a timing of 3000 goes to 2000, 1000, then 0. The next tick
                // resets it to interval and clears watched, so that video finishes after four
                // ticks.
                if (video.timing > 0) {
                    undone = true;
                    video.timing -= 1000;
                    video.lastTimingDate = System.currentTimeMillis();
                } else {
                    video.timing = video.interval;
                    video.lastTimingDate = 0;
                    video.watched = false;
                }
                // Only watched rows are refreshed, and rebinding them redraws the remaining time.
                adapter.notifyItemChanged(i);
            }
        }
        if (adapter.context != null) {
            ((VideoInfoJsonCodec) AdSdk.Services.INSTANCE.videoInfoCodec).saveVideoInfo(adapter.context, adapter.items);
        }
        // Clearing the field lets onBindViewHolder start a new timer when a watched video is bound
        // again.
        if (!undone && adapter.timer != null) {
            adapter.timer.cancel();
            adapter.timer = null;
        }
    }

    @Override
    public void run() {
        if (adapter.context == null || adapter.items == null) return;
        // The handler is created on the main looper the first time. On later ticks, any tick still
        // queued is dropped, so a slow main thread never applies two decrements at once.
        if (adapter.handler == null) {
            adapter.handler = new VideoAdapter.CountdownHandler(Looper.getMainLooper());
        } else {
            adapter.handler.removeCallbacksAndMessages(null);
        }
        adapter.handler.post(this::tick);
    }
}
