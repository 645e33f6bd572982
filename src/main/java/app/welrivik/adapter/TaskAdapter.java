/*
 * Shows earning tasks as rows, each with a name, a coin-decorated reward amount and a complete
 * button, all from a wrapped model.TaskItem. The context is captured in onCreateViewHolder and
 * used for strings, the coin drawable and toasts. Tapping a completed task shows a toast. Any
 * other tap goes to the listener.
 */
package app.welrivik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util4.DensityUtils;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;

import java.util.List;
import java.util.Locale;

/**
 * 任务适配器
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    public final OnTaskClickListener listener;
    public List<TaskItem> items;
    public Context context;

    public TaskAdapter(List<TaskItem> items, OnTaskClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        if (items == null) return;
        TaskItem item = items.get(position);
        if (item == null) return;

        holder.nameView.setText(item.task.name);
        // Example: with count 10 and maxCount 50, the text is the "highest" string followed by
        // "+50". With count 50 and maxCount 50, it is just "+50". A null context drops the prefix.
        boolean showWatched = item.task.maxCount > item.task.count;
        String watched = showWatched && context != null ? context.getString(StringResources.the_highest) : "";
        // The prefix becomes part of the format string, so the "highest" text must not contain a
        // percent sign.
        String countFormat = watched + "+%d";
        holder.countView.setText(String.format(Locale.getDefault(), countFormat, showWatched ? item.task.maxCount : item.task.count));
        AppCompatTextView countView = holder.countView;
        if (context != null) {
            Drawable drawable = AppCompatResources.getDrawable(context, DrawableRes.ic_vector_gold_coin);
            if (drawable != null) {
                // The size is 20dp converted to pixels. setBounds is required because
                // setCompoundDrawablesRelative uses the drawable's current bounds, unlike the
                // IntrinsicBounds variant.
                int size = DensityUtils.dpToPx(context, 20f);
                drawable.setBounds(0, 0, size, size);
                countView.setCompoundDrawablesRelative(drawable, null, null, null);
            }
        }
        // A completed task disables the button and switches its text from "to complete" to
        // "completed".
        holder.completeView.setEnabled(!item.task.completed);
        holder.completeView.setText(context.getString(item.task.completed ? StringResources.completed : StringResources.to_complete));
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        TaskViewHolder viewHolder = new TaskViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_net_earn_task, parent, false));
        viewHolder.itemView.setOnClickListener(v -> handleClick(viewHolder, v));
        return viewHolder;
    }

    public void handleClick(TaskViewHolder holder, View v) {
        if (items == null) return;
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        TaskItem item = items.get(position);
        if (item == null) return;
        // Completed tasks stop here with a toast. The listener is called directly after this, so
        // the adapter expects one to be supplied.
        if (item.task.completed) {
            Toast.makeText(context, StringResources.task_has_completed, Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onItemClick(item);
    }

    public interface OnTaskClickListener {
        void onItemClick(TaskAdapter.TaskItem item);
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView nameView;
        public final AppCompatTextView countView;
        public final AppCompatTextView completeView;

        public TaskViewHolder(View v) {
            super(v);
            nameView = v.findViewById(IdRes.tv_net_earn_task_item_name);
            countView = v.findViewById(IdRes.tv_net_earn_task_item_count);
            completeView = v.findViewById(IdRes.tv_net_earn_task_item_complete);
        }
    }

    /**
     * Row wrapper around the model task. It has the same simple name, so the model type is written
     * fully qualified.
     */
    public static class TaskItem {
        public final model.TaskItem task;

        public TaskItem(model.TaskItem task) {
            this.task = task;
        }
    }
}
