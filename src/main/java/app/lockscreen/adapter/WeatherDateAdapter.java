/*
 * Shows daily forecast rows, each with a date, an icon loaded from a URL and a high/low
 * temperature pair. The list is held by reference and may be null, in which case the adapter
 * reports zero rows. onCreateViewHolder records the parent's context, which onBindViewHolder needs
 * before it can start the image request, so rows bound without it stay empty.
 */
package app.lockscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

public class WeatherDateAdapter extends RecyclerView.Adapter {

    /**
     * Replaced on every holder creation with that parent's context.
     */
    public Context context;
    public List<WeatherDate> items;

    /**
     * The temperatures are stored without a unit; the bind appends ℃ to each.
     */
    public static class WeatherDate {

        public String date;
        public String iconUrl;
        public String highTemp;
        public String lowTemp;

        public WeatherDate(String date, String iconUrl, String highTemp, String lowTemp) {
            this.date = date;
            this.iconUrl = iconUrl;
            this.highTemp = highTemp;
            this.lowTemp = lowTemp;
        }

    }

    public WeatherDateAdapter(List<WeatherDate> weatherTimeItems) {
        items = weatherTimeItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new WeatherDateViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_weather_date, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WeatherDateViewHolder weatherDateViewHolder = ((WeatherDateViewHolder) viewHolder);
        if (context == null) {
            return;
        }

        // A null list or a null entry leaves the recycled holder showing its previous content.
        if (items == null) {
            return;
        }

        WeatherDate item = items.get(position);
        if (item == null) {
            return;
        }

        weatherDateViewHolder.dateView.setText(item.date);
        // The same weather drawable serves as the placeholder while loading and as the fallback
        // when the load fails.
        CommonUtils.getContextRequests(context).load(item.iconUrl)
                .placeholder(DrawableRes.ic_lock_screen_weather)
                .error(DrawableRes.ic_lock_screen_weather).into(weatherDateViewHolder.iconView);
        // A null temperature shows only the unit, so a high of "21" with a null low gives "21℃/℃".
        String high = item.highTemp == null ? "℃" : item.highTemp + "℃";
        String low = item.lowTemp == null ? "℃" : item.lowTemp + "℃";
        SpannableString colorLow = new SpannableString(high + "/" + low);
        // The span starts where the high part ends, so the slash and low value get the translucent
        // white while the high keeps the view's colour; for "21℃/12℃" it covers indexes 3 to 7.
        colorLow.setSpan(new ForegroundColorSpan(Color.parseColor("#a5ffffff")), high.length(), colorLow.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        weatherDateViewHolder.temperatureView.setText(colorLow);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class WeatherDateViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView dateView;
        public AppCompatImageView iconView;
        public AppCompatTextView temperatureView;

        public WeatherDateViewHolder(View rootView) {
            super(rootView);
            dateView = rootView.findViewById(IdRes.tv_weather_date_item_date);
            iconView = rootView.findViewById(IdRes.iv_weather_date_item_icon);
            temperatureView = rootView.findViewById(IdRes.tv_weather_date_item_temperature_range);
        }
    }

}
