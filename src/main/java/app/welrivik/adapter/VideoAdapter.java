/*
 * Shows rewarded-video entries. A watched video shows its remaining cooldown and a disabled icon.
 * An unwatched one shows its count and can be tapped. Binding a watched row starts a single shared
 * Timer running CountdownTask each second. That task updates the records, notifies rows and
 * cancels the timer when nothing is counting. Detaching from the RecyclerView also cancels the
 * timer.
 */
package app.welrivik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.welrivik.WelriVikController;
import model.VideoRecord;

import java.util.List;
import java.util.Timer;

/**
 * 激励视频适配器
 */
public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public List<VideoItem> items;
    /**
     * A null timer means no countdown is running. CountdownTask reads and writes this field and
     * handler.
     */
    public Timer timer;
    public CountdownHandler handler;
    public OnVideoClickListener listener;
    public Context context;

    public VideoAdapter(List<VideoItem> items, OnVideoClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        if (items == null) return;
        VideoItem item = items.get(position);
        if (item == null) return;
        VideoRecord video = item.video;
        if (video == null) return;

        // The selector drawable set in the holder can draw differently for this enabled state.
        holder.iconView.setEnabled(!video.watched);
        // Watched rows show timing in milliseconds, formatted by the controller. Other rows show
        // count as text.
        holder.countView.setText(video.watched ? WelriVikController.InstanceHolder.INSTANCE.formatDuration(video.timing) : video.count + "");

        // Only the first watched row bound while no timer exists starts one. The first tick fires
        // at once, and the 1000 ms period matches the 1000 ms decrement in CountdownTask.
        if (video.watched && timer == null) {
            timer = new Timer();
            timer.schedule(new CountdownTask(this), 0, 1000);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        VideoViewHolder viewHolder = new VideoViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_net_earn_video, parent, false));
        viewHolder.itemView.setOnClickListener(v -> handleClick(viewHolder, v));
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops the ticks once the list is detached, so they no longer notify rows or save state
        // for it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void handleClick(VideoViewHolder holder, View v) {
        if (items == null) return;
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        VideoItem item = items.get(position);
        if (item == null) return;
        VideoRecord video = item.video;
        // A watched video is still cooling down, so the tap is ignored.
        if (video == null || video.watched) return;
        if (listener != null) listener.onItemClick(item);
    }

    public interface OnVideoClickListener {
        void onItemClick(VideoAdapter.VideoItem item);
    }

    /**
     * Plain Handler, created by CountdownTask on the main looper to run ticks on the UI thread.
     */
    public static class CountdownHandler extends Handler {
        public CountdownHandler(Looper looper) {
            super(looper);
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView iconView;
        public AppCompatTextView countView;

        public VideoViewHolder(View v) {
            super(v);
            iconView = v.findViewById(IdRes.iv_net_earn_video_item_icon);
            countView = v.findViewById(IdRes.tv_net_earn_video_item_count);
            // The selector drawable is set once per holder, not on each bind.
            Drawable d = AppCompatResources.getDrawable(v.getContext(), DrawableRes.selector_net_earn_video);
            iconView.setImageDrawable(d);
        }
    }

    public static class VideoItem {
        public VideoRecord video;

        public VideoItem(VideoRecord video) {
            this.video = video;
        }
    }
}
