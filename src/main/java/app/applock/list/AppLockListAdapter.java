/*
 * Grouped list adapter that shows a header row, section titles, and rows that are either installed
 * apps or system lock items, with no selection state. Each of the three row kinds has its own
 * layout and holder. Child binding picks the app path or the system-item path by the group's type.
 * Header binding expects HeaderItem objects that supply the icon resource, the title and the
 * button text.
 */
package app.applock.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.info.PackageKey;
import app.util.CommonUtils;
import com.jalmetix.boost.common.glide.GlideRequest;
import app.core.Logger;
import app.ui.grouplist.HeaderGroupedAdapter;

public class AppLockListAdapter extends HeaderGroupedAdapter implements Filterable
{
    public static final Logger LOG = Logger.createLogger(AppLockListAdapter.class);

    /**
     * Protected, so instances come from subclasses or from code in this package.
     */
    protected AppLockListAdapter() {
        super(null);
    }

    @Override
    public int getChildCount(Object item) {
        // Child count per group is LockItem.getSize, which for app sections is 0 when apps is
        // null.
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
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_applock_item, viewGroup, false);
        return new AppItemHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        HeaderHolder vh = (HeaderHolder)viewHolder;
        // Header objects must be HeaderItem. Its description field becomes the action button's
        // text.
        HeaderItem headerItem = (HeaderItem)o;
        vh.iconView.setImageResource(headerItem.iconRes);
        vh.titleView.setText(headerItem.title);
        vh.actionButton.setText(headerItem.description);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
        SectionHolder sectionHolder = (SectionHolder)viewHolder;
        LockItem section = (LockItem)mGroups.get(groupPosition);
        // The first section hides its top gap and later ones show it; both branches run because
        // holders are recycled.
        if (groupPosition == 0) {
            sectionHolder.gapView.setVisibility(View.GONE);
        }
        else {
            sectionHolder.gapView.setVisibility(View.VISIBLE);
        }
        sectionHolder.titleView.setText(section.name);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition)
    {
        AppItemHolder appItemHolder = (AppItemHolder)viewHolder;
        LockItem section = (LockItem)mGroups.get(groupPosition);
        // Any group that is not an AppSection is treated as a SystemLockGroup. Its rows take the
        // label from a SystemLockItem and request the icon keyed by item.index. The early return
        // keeps the app path below from running.
        if (!(section instanceof AppSection)) {
            SystemLockItem item = ((SystemLockGroup) section).items.get(childPosition);
            appItemHolder.nameView.setText(item.label);
            CommonUtils.getContextRequests(appItemHolder.itemView.getContext()).load(item.index).into(appItemHolder.iconView);
            return;
        }
        PackageKey app = ((AppSection) section).apps.get(childPosition);
        TextView nameView = appItemHolder.nameView;
        // App rows load their label on demand and request the icon keyed by the PackageKey. Both
        // calls use the row view's context rather than an activity.
        app.loadLabel(appItemHolder.itemView.getContext());
        nameView.setText(app.label);
        GlideRequest<Drawable> loader = CommonUtils.getContextRequests(appItemHolder.itemView.getContext()).asDrawable();
        loader.load(app).into(appItemHolder.iconView);
    }

    @Override
    public Filter getFilter()
    {
        return null;
    }

    public static void ensureAttached(AppLockListAdapter adapter)
    {
    }

    /**
     * Only the action button gets a click listener, not the whole header view.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView iconView;
        public TextView titleView;
        public Button actionButton;

        public HeaderHolder(View view)
        {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
            actionButton = view.findViewById(R.id.btn_action);
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            AppLockListAdapter.ensureAttached(AppLockListAdapter.this);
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
     * Same arithmetic as toChildPosition in the add-lock adapter. For example, position 2 with one
     * header gives 1.
     */
    public static int childPositionOf(AppLockListAdapter adapter, int adapterPosition)
    {
        int headerCount = adapter.getHeaderCount();
        return adapterPosition - headerCount;
    }

    public class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public ImageView selectView;
        public View divider;
        public View maskView;

        public AppItemHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            selectView = view.findViewById(R.id.iv_select);
            divider = view.findViewById(R.id.v_divider);
            maskView = view.findViewById(R.id.v_mask);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int childPosition = AppLockListAdapter.childPositionOf(AppLockListAdapter.this, getAdapterPosition());
        }
    }


}
