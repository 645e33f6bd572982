/*
 * Shows hourly forecast rows, each with a time, an icon loaded from a URL and one temperature. The
 * list is held by reference and may be null, in which case the adapter reports zero rows.
 * onCreateViewHolder records the parent's context, which onBindViewHolder needs to start the image
 * request, and binds without a context, list or item leave the row unchanged.
 */
package app.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.util.CommonUtils;

import java.util.List;

public class WeatherTimeAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Shared with the caller by reference; changes need a notify call before the rows reflect
     * them.
     */
    public List<WeatherTime> items;

    public static class WeatherTime {

        public String time;
        public String iconUrl;
        public String temperature;

        public WeatherTime(String time, String iconUrl, String temperature) {
            this.time = time;
            this.iconUrl = iconUrl;
            this.temperature = temperature;
        }

    }

    public WeatherTimeAdapter(List<WeatherTime> weatherTimeItems) {
        items = weatherTimeItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on every holder creation with that parent's context.
        context = parent.getContext();
        return new WeatherTimeViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_weather_time, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WeatherTimeViewHolder weatherTimeViewHolder = ((WeatherTimeViewHolder) viewHolder);
        if (context == null) {
            return;
        }

        if (items == null) {
            return;
        }

        WeatherTime item = items.get(position);
        if (item == null) {
            return;
        }

        weatherTimeViewHolder.timeView.setText(item.time);
        // The weather drawable is used both while the icon loads and when loading fails.
        CommonUtils.getContextRequests(context).load(item.iconUrl)
                .placeholder(DrawableRes.ic_lock_screen_weather)
                .error(DrawableRes.ic_lock_screen_weather).into(weatherTimeViewHolder.iconView);
        // The temperature string gets the unit appended, so "18" is shown as "18℃".
        weatherTimeViewHolder.temperatureView.setText(String.format("%s℃", item.temperature));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class WeatherTimeViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView timeView;
        public AppCompatImageView iconView;
        public AppCompatTextView temperatureView;

        public WeatherTimeViewHolder(View rootView) {
            super(rootView);
            timeView = rootView.findViewById(IdRes.tv_weather_time_item_time);
            iconView = rootView.findViewById(IdRes.iv_weather_time_item_icon);
            temperatureView = rootView.findViewById(IdRes.tv_weather_time_item_temperature);
        }
    }

}
