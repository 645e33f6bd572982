/*
 * Shows installed apps in named sections, each row with a checkbox, and keeps the set of apps the
 * user has ticked. The visible rows come from the grouped base adapter's group list, while items
 * holds the full section list that the filter searches and rebuilds the visible groups from by
 * label match. A row click turns the adapter position into a group and child index, flips that app
 * in the selection held by the hosting activity's adapter, redraws every row and refreshes the
 * activity's save button. The filter needs items to be set first; while it is null or empty, every
 * query produces an empty list.
 */
package app.applock.list;

import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.ui.activity.AddAppLockActivity;

import app.R;
import app.info.PackageKey;
import app.util.CommonUtils;
import com.jalmetix.boost.common.glide.GlideRequest;
import app.core.Logger;
import app.core.SharedInstance;
import app.ui.grouplist.HeaderGroupedAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddAppLockAdapter extends HeaderGroupedAdapter implements Filterable
{
    public static final Logger LOG = Logger.createLogger(LockedAppsAdapter.class);
    /**
     * Context for loading app labels and for the image requests that fill the icons.
     */
    public Activity activity;
    /**
     * Apps the user has ticked. Each bind reads it to set the checkbox. Filtering replaces only
     * the groups, so the ticks survive a search. As a HashSet, membership depends on PackageKey
     * equality and hash.
     */
    public Set<PackageKey> selectedApps;
    /**
     * Full, unfiltered section list. Each section is an AppLockItemAdapter or an OtherAppSection.
     * An empty query shows this very list, and any other query builds new sections from it.
     */
    public List<LockItem> items;
    /**
     * Clicks change the selection only while this is non-null. It is cast to
     * AddAppLockActivity.AppSelectionListenerImpl, so any other implementation of the empty
     * interface fails that cast on the first click.
     */
    public AppSelectionListener listener;

    public interface AppSelectionListener {}

    public AddAppLockAdapter(Activity activity) {
        super(null);
        this.activity = activity;
        selectedApps = new HashSet<>();
    }

    @Override
    public int getChildCount(Object item) {
        // The child count comes from LockItem.getSize. For app sections this is 0 when apps is
        // null, so such a group shows only its title.
        return ((LockItem)item).getSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_applock_items_header, viewGroup, false);
        return new HeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_applock_section, viewGroup, false);
        return new SectionHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_add_applock_item, viewGroup, false);
        return new AppItemHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        HeaderHolder vh = (HeaderHolder)viewHolder;
        HeaderHolder headerItem = (HeaderHolder)o;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
        SectionHolder sectionHolder = (SectionHolder)viewHolder;
        LockItem item = (LockItem)mGroups.get(groupPosition);
        // The first section hides its top gap so the list does not open on blank space; every
        // later section keeps one. Both branches set visibility because recycled holders carry
        // over the previous state.
        if (groupPosition == 0) {
            sectionHolder.gapView.setVisibility(View.GONE);
        }
        else {
            sectionHolder.gapView.setVisibility(View.VISIBLE);
        }
        sectionHolder.titleView.setText(item.name);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition) {
        AppItemHolder appItemHolder = (AppItemHolder) viewHolder;
        LockItem section = (LockItem) mGroups.get(groupPosition);
        PackageKey item = null;
        // Sections are either AppLockItemAdapter or OtherAppSection; any other LockItem type fails
        // the cast in the else branch.
        if(section instanceof AppLockItemAdapter){
            item = ((AppLockItemAdapter) section).apps.get(childPosition);
        }
        else{
            item = ((OtherAppSection)section).apps.get(childPosition);
        }
        bindAppItem(appItemHolder, item);

        // Hides the divider under the last row of a section only. For example, in a section of 3
        // apps it is hidden at childPosition 2 and shown at 0 and 1.
        if (childPosition == section.getSize() - 1) {
            appItemHolder.divider.setVisibility(View.GONE);
        }
        else {
            appItemHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the label on demand and starts an icon request keyed by the PackageKey itself, scoped
     * to the activity. The checkbox is set in both directions from selectedApps so a recycled row
     * never keeps another app's tick.
     */
    public final void bindAppItem(AppItemHolder viewHolder, PackageKey item)
    {
        item.loadLabel(activity);
        viewHolder.nameView.setText(item.label);
        GlideRequest<Drawable> loader = CommonUtils.getActivityRequests(activity).asDrawable();
        loader.load(item).into(viewHolder.iconView);
        if (selectedApps.contains(item)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View view) {
            super(view);
        }
    }

    public class SectionHolder extends RecyclerView.ViewHolder {
        public View gapView;
        public TextView titleView;

        public SectionHolder(View view) {
            super(view);
            gapView = view.findViewById(R.id.v_header_gap);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Row holder for one app. The whole row view gets the click listener, so tapping anywhere on
     * the row toggles the app through onClick.
     */
    public class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;
        public View divider;
        public AppItemHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            checkBox = view.findViewById(R.id.iv_select);
            divider = view.findViewById(R.id.v_divider);
            View maskView = view.findViewById(R.id.v_mask);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Subtracting the header count gives a position among groups and children. The base
            // adapter resolves that into a group index and a child index within the group.
            ItemPosition itemPosition = getItemPosition(toChildPosition(AddAppLockAdapter.this, getAdapterPosition()));
            LockItem lockItem = (LockItem) getGroup(itemPosition.groupIndex);
            LOG.debug("==> onItemClicked: " + lockItem.name + " " + lockItem.getSize());
            if(lockItem instanceof AppLockItemAdapter){
                AppSection appLockItemsSection = (AppLockItemAdapter) lockItem;
                // Rejects a child index outside the section's apps, for example index 5 when the
                // section holds 5 apps. It logs the sizes and returns, leaving the selection as it
                // was.
                if (itemPosition.childIndex < 0 || appLockItemsSection.apps.size() <= itemPosition.childIndex) {
                    String errorInfo = "IllegalArgument, appLockItemsSection.apps size: " + appLockItemsSection.apps.size() + " ," + "position.child: " + itemPosition.childIndex;
                    LOG.error(errorInfo);
                    SharedInstance.getInstance();
                    // the exception is built but not thrown
                    new IllegalArgumentException(errorInfo);
                    return;
                } else {
                    PackageKey item = appLockItemsSection.apps.get(itemPosition.childIndex);
                    if (listener != null) {
                        boolean isSelected = selectedApps.contains(item);
                        // The toggle goes to the adapter held by the listener's activity, while
                        // the contains check above reads this adapter's set. The two must be the
                        // same instance for a tap to flip the tick rather than repeat it.
                        AddAppLockActivity.AppSelectionListenerImpl listenerImpl = (AddAppLockActivity.AppSelectionListenerImpl) listener;
                        AddAppLockActivity.LOG.debug("==> onSuggestedAppClicked");
                        if (isSelected) {
                            AddAppLockAdapter activityAdapter = listenerImpl.activity.appAdapter;
                            activityAdapter.selectedApps.remove(item);
                            // Rebinds every row so each checkbox matches the new set.
                            activityAdapter.notifyDataSetChanged();
                        } else {
                            AddAppLockAdapter activityAdapter = listenerImpl.activity.appAdapter;
                            activityAdapter.selectedApps.add(item);
                            activityAdapter.notifyDataSetChanged();
                        }
                        // The save button is refreshed after every toggle, whether an app was
                        // added or removed.
                        AddAppLockActivity.updateSaveButton(listenerImpl.activity);
                    }
                }
            }
            else{
                // Same range check and toggle as the branch above, applied to an OtherAppSection;
                // only the log text differs.
                AppSection otherItemsSection = (OtherAppSection) lockItem;
                if (itemPosition.childIndex < 0 || otherItemsSection.apps.size() <= itemPosition.childIndex) {
                    String errorInfo = "IllegalArgument, otherItemsSection.apps size: " + otherItemsSection.apps.size() + " ," + "position.child: " + itemPosition.childIndex;
                    LOG.error(errorInfo);
                    SharedInstance.getInstance();
                    // the exception is built but not thrown
                    new IllegalArgumentException(errorInfo);
                    return;
                } else {
                    PackageKey item = otherItemsSection.apps.get(itemPosition.childIndex);
                    if (listener != null) {
                        boolean isSelected = selectedApps.contains(item);
                        AddAppLockActivity.AppSelectionListenerImpl listenerImpl = (AddAppLockActivity.AppSelectionListenerImpl) listener;
                        AddAppLockActivity.LOG.debug("==> onOtherAppClicked");
                        if (isSelected) {
                            AddAppLockAdapter activityAdapter = listenerImpl.activity.appAdapter;
                            activityAdapter.selectedApps.remove(item);
                            activityAdapter.notifyDataSetChanged();
                        } else {
                            AddAppLockAdapter activityAdapter = listenerImpl.activity.appAdapter;
                            activityAdapter.selectedApps.add(item);
                            activityAdapter.notifyDataSetChanged();
                        }
                        AddAppLockActivity.updateSaveButton(listenerImpl.activity);
                    }
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Turns a raw adapter position into one counted after the header rows. For example, with one
     * header, adapter position 4 becomes 3.
     */
    public static int toChildPosition(AddAppLockAdapter adapter, int adapterPosition) {
        return adapterPosition - adapter.getHeaderCount();
    }

    /**
     * performFiltering builds a result from items without touching the shown groups;
     * publishResults then swaps the groups in and redraws. By Android's Filter contract, the first
     * runs on a worker thread and the second on the main thread.
     */
    public final Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // With no source data the count is 0, which publishResults turns into an empty group
            // list.
            if ((items == null || items.isEmpty())) {
                results.values = null;
                results.count = 0;
                return results;
            }
            // A null or empty query publishes items itself, not a copy, so the full list reappears
            // when the search box is cleared.
            if (TextUtils.isEmpty(constraint)) {
                results.values = items;
                results.count = items.size();
            } else {
                // Matching is a case-insensitive substring test on the loaded label: query "ca"
                // keeps Camera and Calendar but drops Clock. Each section with a match is rebuilt
                // as a new object of the same subclass holding only the matching apps. Sections
                // with no match are dropped, and the original sections keep their full app lists.
                ArrayList<LockItem> matchedItems = new ArrayList<>();
                for (LockItem section : items) {
                    if(section instanceof AppLockItemAdapter){
                        List<PackageKey> matchedApps = new ArrayList<>();
                        for (PackageKey app : ((AppLockItemAdapter) section).apps) {
                            // The label is loaded before testing so apps not yet labelled can
                            // still match; apps whose label stays null never match.
                            app.loadLabel(activity);
                            if (app.label != null && app.label.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                matchedApps.add(app);
                            }
                        }
                        if (!matchedApps.isEmpty()) {
                            AppLockItemAdapter matchedItem = new AppLockItemAdapter();
                            matchedItem.name = section.name;
                            matchedItem.apps = matchedApps;
                            matchedItems.add(matchedItem);
                        }
                    }
                    else{
                        List<PackageKey> matchedApps = new ArrayList<>();
                        for (PackageKey app : ((OtherAppSection)section).apps) {
                            app.loadLabel(activity);
                            if (app.label != null && app.label.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                matchedApps.add(app);
                            }
                        }
                        if (!matchedApps.isEmpty()) {
                            OtherAppSection matchedItem = new OtherAppSection();
                            matchedItem.name = section.name;
                            matchedItem.apps = matchedApps;
                            matchedItems.add(matchedItem);
                        }
                    }
                }
                results.values = matchedItems;
                results.count = matchedItems.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            List<LockItem> data;
            // A count of 0 covers both missing source data and a query with no matches. In both
            // cases an empty list is passed instead of the null values.
            if (results.count > 0) {
                data = (List<LockItem>) results.values;
            } else {
                data = new ArrayList<>();
            }
            setGroups(data);
            notifyDataSetChanged();
        }
    };
}
