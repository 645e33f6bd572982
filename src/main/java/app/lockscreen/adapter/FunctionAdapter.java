/*
 * Supplies a RecyclerView with two row kinds from one shared list: function rows that show an
 * icon, a title and a live reading, and ad rows. getItemViewType asks each item for its view type
 * (0 for FunctionItem, 1 for AdItem, 0 for a null entry), onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. A click on a function row's background goes through
 * onFunctionClick to the listener with the item and its current position. The context is taken
 * from the first parent seen and is then used by every function bind to reach the temperature,
 * memory and usage singletons.
 */
package app.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.tallarix.monitor.TemperatureConverter;
import app.boost.braviro.BraviRoManager;
import app.util.UsageColorManager;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.util4.TextFormats;

import java.util.List;
import java.util.Locale;

public class FunctionAdapter extends RecyclerView.Adapter {

    /**
     * Set from the parent of the first created holder; a function row bound while it is still null
     * is left unfilled.
     */
    public Context context;
    /**
     * Held by reference, so the adapter reads the caller's list by position on every bind and
     * click; the caller must notify the adapter after changing it.
     */
    public final List<ListItem> items;
    public final OnItemClickListener listener;

    /**
     * Created on the first ad bind and reused afterwards, so later ad binds skip the request while
     * it is non-null.
     */
    public NativeAdPresenter adView;

    public interface OnItemClickListener {

        /**
         * position is the holder's adapter position at the moment of the click, not at bind time.
         */
        void onItemClick(View view, FunctionItem item, int position);
    }

    public interface ListItem {
        int getViewType();
    }

    /**
     * type selects which live reading replaces value during bind (cases 0 to 2); for any other
     * type the stored value string stays on screen.
     */
    public static class FunctionItem implements ListItem {

        public final int type;
        public final int iconRes;
        public String title;
        public String value;

        public FunctionItem(int type, int icon, String title, String value) {
            this.type = type;
            this.iconRes = icon;
            this.title = title;
            this.value = value;
        }

        @Override
        public int getViewType() {
            return 0;
        }
    }

    /**
     * Carries no data and only marks a slot for the native banner row.
     */
    public static class AdItem implements ListItem {
        @Override
        public int getViewType() {
            return 1;
        }
    }

    public FunctionAdapter(List<ListItem> objects, OnItemClickListener listener) {
        items = objects;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // viewType 1 gets the ad container layout; every other value, including the 0 reported for
        // null entries, gets the function layout.
        if (viewType == 1) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_lock_screen_icon_ad_container, parent, false);
            viewHolder = new IconAdViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_lock_screen_function, parent, false);
            final FunctionViewHolder functionViewHolder = new FunctionViewHolder(rootView);
            // The position is read when the click happens rather than captured here, because a
            // recycled holder is later rebound to other positions.
            functionViewHolder.background.setOnClickListener(view -> {
                onFunctionClick(functionViewHolder, view);
            });

            viewHolder = functionViewHolder;
        }

        if (context == null) {
            context = parent.getContext();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder baseViewHolder = ((BaseViewHolder) viewHolder);
        ListItem listItem = items.get(position);
        // A null entry is skipped, so the recycled holder keeps whatever it showed before.
        if (listItem == null){
            return;
        }

        int viewType = listItem.getViewType();
        switch (viewType) {
            case 0: {
                if (context == null) {
                    return;
                }

                // Both checks are needed because the holder type comes from getItemViewType while
                // the item can have changed since.
                if (!(baseViewHolder instanceof FunctionViewHolder) || !(listItem instanceof FunctionItem)) {
                    return;
                }

                FunctionViewHolder functionViewHolder = (FunctionViewHolder) baseViewHolder;
                FunctionItem functionItem = (FunctionItem) listItem;

                // The stored value is set first and then overwritten by cases 0 to 2, so it only
                // stays visible for other types.
                functionViewHolder.icon.setImageResource(functionItem.iconRes);
                functionViewHolder.name.setText(functionItem.title);
                functionViewHolder.value.setText(functionItem.value);

                switch (functionItem.type) {
                    // CPU temperature
                    case 0: {
                        // The selected state follows the overheated flag; getTemperature(1) is
                        // shown with one decimal, so a reading of 45.27 appears as 45.3℃ in a
                        // locale that uses a dot.
                        functionViewHolder.background.setSelected(
                                TemperatureConverter.getInstance(context).isOverheated());
                        functionViewHolder.value.setText(String.format(Locale.getDefault(), "%.1f℃", TemperatureConverter.getInstance(context).getTemperature(1)));
                        break;
                    }

                    // Memory usage
                    case 1: {
                        // Selected only when the colour chosen for the current memory info is
                        // redScheme; a used percent of 72 is shown as 72%.
                        functionViewHolder.background.setSelected(UsageColorManager.getInstance(context).getColorForState(BraviRoManager.getInstance(context).getMemoryInfo()) == UsageColorManager.getInstance(context).redScheme);
                        functionViewHolder.value.setText(String.format("%s%%", BraviRoManager.getInstance(context).getMemoryInfo().getUsedPercent()));
                        break;
                    }

                    // Junk size
                    case 2: {
                        int usageMode = UsageColorManager.getInstance(context).usageMode;
                        long junkSize = UsageColorManager.getInstance(context).memoryUsage;
                        // Mode 0 is always selected, mode 1 never, mode 2 only when the size
                        // exceeds 314572800 with 0 replaced by 6815744; mode 2 with 0 tests
                        // 6815744 and stays unselected, mode 2 with 400000000 is selected, and
                        // other modes are unselected.
                        functionViewHolder.background.setSelected(usageMode == 0 || (usageMode == 1 ? false : usageMode == 2 && (junkSize == 0L ? 6815744L : junkSize) > 314572800L));
                        // Mode 1 shows the optimized text; every other mode shows the formatted
                        // size, using the same zero fallback as the selection test.
                        if (usageMode == 1){
                            functionViewHolder.value.setText(StringResources.optimized);
                        }
                        else {
                            functionViewHolder.value.setText(TextFormats.formatFileSize(junkSize == 0L ? 6815744L : junkSize));
                        }
                        break;
                    }
                }
                break;
            }

            case 1: {
                if (baseViewHolder instanceof IconAdViewHolder && listItem instanceof AdItem) {
                    IconAdViewHolder iconAdViewHolder = (IconAdViewHolder) baseViewHolder;

                    // The first bind of an ad row requests the native banner ad and keeps it in adView.
                    if (this.adView == null) {
                        this.adView = AdManager.getInstance().createNativeBannerAd(context, "NB_LockScreenIcon");
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is reported as type 0 so it still gets a function layout.
        ListItem listItem = items.get(position);
        return listItem == null ? 0 : listItem.getViewType();
    }

    public void onFunctionClick(FunctionViewHolder viewHolder, View view) {
        int index = viewHolder.getAdapterPosition();
        // -1 means the holder currently has no adapter position, so the click is dropped instead
        // of indexing the list.
        if (index != -1) {
            ListItem listItem = items.get(index);
            if (listItem instanceof FunctionItem) {
                listener.onItemClick(view, (FunctionItem) listItem, index);
            }
        }
    }

    /**
     * Views are looked up once per holder and reused for every bind.
     */
    public static class FunctionViewHolder extends BaseViewHolder {
        public final View background;
        public final AppCompatImageView icon;
        public final AppCompatTextView name;
        public final AppCompatTextView value;

        public FunctionViewHolder(View rootView) {
            super(rootView);
            background = rootView.findViewById(IdRes.ll_lock_screen_function_item_bg);
            icon = rootView.findViewById(IdRes.iv_lock_screen_function_item_icon);
            name = rootView.findViewById(IdRes.tv_lock_screen_function_item_name);
            value = rootView.findViewById(IdRes.tv_lock_screen_function_item_value);
        }
    }

    public static class IconAdViewHolder extends BaseViewHolder {
        public final LinearLayout adContainer;

        public IconAdViewHolder(View rootView) {
            super(rootView);
            adContainer = rootView.findViewById(IdRes.ll_ad_container);
        }
    }

    /**
     * Common base that lets onBindViewHolder cast any holder before checking its concrete type.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View rootView) {
            super(rootView);
        }
    }
}
