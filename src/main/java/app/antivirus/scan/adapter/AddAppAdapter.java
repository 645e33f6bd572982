/*
 * Shows a searchable list of apps, each row with an icon, a name and one button labelled add or
 * remove depending on isAdding. The owner fills allItems and runs the filter. performFiltering
 * builds the matching subset, and publishResults swaps it into filteredItems, which is the only
 * list that binding, counting, ids and clicks read. Until a filter result is published,
 * filteredItems is null and the list shows zero rows. A button tap looks up the row's app and
 * passes it to the ignore-list presenter, reached through clickListener.
 */
package app.antivirus.scan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalmetix.boost.antivirus.ui.activity.AntivirusIgnoreListMainActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.boost.core.R;
import app.antivirus.model.IgnoredApp;
import app.boost.core.antivirus.ui.presenter.IgnoreListPresenter;

import java.util.ArrayList;
import java.util.List;

public class AddAppAdapter extends RecyclerView.Adapter<AddAppAdapter.AppViewHolder> implements ThinkRecyclerView.EmptyChecker, Filterable
{

    /**
     * Set once in the constructor and only picks the button label, since a tap calls the same
     * presenter method either way.
     */
    public boolean isAdding;
    /**
     * Full source list set by the owner; for an empty keyword the filter publishes this same list
     * object as the result.
     */
    public List<IgnoredApp> allItems;
    public List<IgnoredApp> filteredItems;
    public Activity activity;
    public AppClickListener clickListener;

    public AddAppAdapter(Activity activity, boolean isAdding)
    {
        this.activity = activity;
        this.isAdding = isAdding;
        // With stable ids, RecyclerView uses getItemId below to match rows across
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.list_item_game_boost_add_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position)
    {
        IgnoredApp item = filteredItems.get(position);

        // The IgnoredApp itself is handed to Glide as the model to load into the logo.
        Glide.with(activity).load(item).into(holder.logo);

        holder.label.setText(item.getAppName(activity));

        if (isAdding)
        {
            holder.addButton.setText(R.string.add);
        } else
        {
            holder.addButton.setText(R.string.remove);
        }
    }

    @Override
    public int getItemCount()
    {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the item's hashCode, so items with equal hash codes get the same id.
        return filteredItems.get(position).hashCode();
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    @Override
    public boolean isEmpty()
    {
        return filteredItems == null || filteredItems.isEmpty();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView logo;
        public TextView label;
        public Button addButton;

        public AppViewHolder(View view)
        {
            super(view);

            logo = view.findViewById(R.id.iv_logo);
            label = view.findViewById(R.id.tv_label);
            addButton = view.findViewById(R.id.btn_add);

            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (clickListener != null)
            {
                // getAdapterPosition returns -1 while a layout is pending, so the range check
                // drops such taps instead of indexing out of bounds.
                int position = getAdapterPosition();
                if (position >= 0 && position < getItemCount())
                {
                    IgnoredApp app = filteredItems.get(position);
                    // hand the app to the presenter of the activity that owns the listener
                    ((IgnoreListPresenter) ((AntivirusIgnoreListMainActivity.AppClickHandler) AddAppAdapter.this.clickListener).activity.getPresenter()).handleIgnoredApp(app);
                }
            }
        }
    }

    // for using filter
    public final Filter filter = new Filter()
    {
        // Android's Filter runs this off the UI thread, so it only builds a result and leaves
        // filteredItems untouched.
        @Override
        public FilterResults performFiltering(CharSequence keyword)
        {
            FilterResults oReturn = new FilterResults();
            // A missing or empty source gives count 0, which publishResults turns into a fresh
            // empty list rather than null.
            if (allItems == null || allItems.isEmpty())
            {
                oReturn.values = null;
                oReturn.count = 0;
                return oReturn;
            }
            if (TextUtils.isEmpty(keyword))
            {
                oReturn.values = allItems;
                oReturn.count = allItems.size();
            } else
            {
                List<IgnoredApp> filteredItems = new ArrayList<>();
                for (IgnoredApp item : allItems)
                {
                    String appName = item.getAppName(activity);
                    // match name
                    if (!TextUtils.isEmpty(appName))
                    {
                        // Case-insensitive substring match: keyword "ca" keeps "Camera" and
                        // "Calendar" but not "Clock". An item with an empty name never matches a
                        // non-empty keyword.
                        if (appName.toLowerCase().contains(keyword.toString().toLowerCase()))
                        {
                            filteredItems.add(item);
                            continue;
                        }
                    }
                }
                oReturn.values = filteredItems;
                oReturn.count = filteredItems.size();
            }
            return oReturn;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results)
        {
            List<IgnoredApp> items;
            // A zero count covers both no source and no matches, so the adapter always ends up
            // with a non-null list.
            if (results.count <= 0)
            {
                items = new ArrayList<>();
            } else
            {
                items = (List<IgnoredApp>) results.values;
            }
            filteredItems = items;
            notifyDataSetChanged();
        }
    };

    public interface AppClickListener
    {
    }
}
