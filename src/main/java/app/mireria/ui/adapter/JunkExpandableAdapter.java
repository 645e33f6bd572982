/*
 * Binds junk categories and their items to an expandable list. Groups get tri-state checkboxes and
 * children get their own checkboxes, all backed by one selectedItems set supplied by the caller.
 * Group rows show an icon chosen by category type, the formatted total size, and a check state
 * derived from how many of the group's items are in the set. Child rows show an icon chosen by
 * item class, plus title, description and size. A group checkbox click goes through
 * setGroupChecked and a child check through onChildChecked. Both edit the set, refresh affected
 * rows and pass the set to the listener. A long press on a child can open a path dialog when a
 * debug preference is on.
 */
package app.mireria.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.jalmetix.boost.mireria.model.JunkCategory;
import com.jalmetix.boost.mireria.model.junkItem.AdJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ApkJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.GalleryThumbnailJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;
import com.jalmetix.boost.mireria.model.junkItem.MemoryJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ResidualFilesJunkItem;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.mireria.ui.view.MireRiaPartialCheckBox;
import com.welvelix.common.ui.view.PartialCheckBox;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.mireria.MireRiaConfig;
import app.util.CommonUtils;
import app.util.expandable.ExpandableAdapter;
import app.util.expandable.listener.ChildCheckListener;
import app.util.expandable.model.ExpandableListPosition;
import app.util.expandable.holder.ChildViewHolder;
import app.util.expandable.holder.GroupViewHolder;
import app.util.cache.CacheKey;
import app.core.Logger;
import app.util4.TextFormats;

import java.util.List;
import java.util.Set;

public class JunkExpandableAdapter extends ExpandableAdapter implements ChildCheckListener {
    public static final Logger logger = Logger.getLogger(JunkExpandableAdapter.class);

    /**
     * The caller's set itself, held by reference. Every check and uncheck edits it in place, and
     * both row binders read it to draw check states.
     */
    public Set<JunkItem> selectedItems;
    /**
     * May be null. When set, it must be a ScanJunkActivity.ScanJunkSelectionListener, because
     * every use casts it to that type.
     */
    public JunkSelectionListener listener;

    public JunkExpandableAdapter(List<JunkCategory> groups, Set<JunkItem> selectedItems) {
        super(groups);
        this.selectedItems = selectedItems;
        // Routes child checkbox events to this adapter's own onChildChecked.
        childCheckListener = this;
        // Ids come from stableIdFor, which derives them from group and child positions.
        setHasStableIds(true);
    }

    /**
     * A static helper that takes the adapter explicitly. A group holder calls it from its checkbox
     * click with the holder's flat position.
     */
    public static void setGroupChecked(JunkExpandableAdapter self, int groupFlatPos, boolean checked) {
        ExpandableListPosition unflattenedPos = self.expandableList.getUnflattenedPosition(groupFlatPos);
        // Only group rows (type 2) select or deselect their children
        if (unflattenedPos.type != 2) {
            return;
        }
        // These are set operations, so selecting already-selected items or removing unselected
        // ones changes nothing.
        List items = self.expandableList.groups.get(unflattenedPos.groupPos).items;
        if (checked) {
            self.selectedItems.addAll(items);
        } else {
            self.selectedItems.removeAll(items);
        }

        // Refreshes the rows right after the group: a group at flat position 4 with 3 items
        // rebinds positions 5 to 7. The group row itself is not rebound here; its holder already
        // set its checkbox.
        int childFlatStartPos = groupFlatPos + 1;
        self.notifyItemRangeChanged(childFlatStartPos, items.size());

        // Passes the same shared set, not a copy.
        if (self.listener != null) {
            ((ScanJunkActivity.ScanJunkSelectionListener) self.listener).onSelectionChanged(self.selectedItems);
        }
    }

    @Override
    public long stableIdFor(int flattenedPosition) {
        ExpandableListPosition position = expandableList.getUnflattenedPosition(flattenedPosition);
        if (position.type == 2) {
            return ("group://" + position.groupPos).hashCode();
        }
        return ("child://" + position.groupPos + "/" + position.childPos).hashCode();
    }

    @Override
    public void bindGroupViewHolder(GroupViewHolder viewHolder, int flatPos, ExpandableGroup group) {
        JunkGroupViewHolder groupViewHolder = (JunkGroupViewHolder) viewHolder;
        JunkCategory category = (JunkCategory) group;
        ImageView icon = groupViewHolder.icon;
        int categoryId = category.type;
        // Types 0 to 5 each map to a category icon. Any other value only logs a warning and sets
        // no image.
        switch (categoryId) {
            case 0:
                icon.setImageResource(DrawableRes.ic_vector_item_cache);
                break;
            case 1:
                icon.setImageResource(DrawableRes.ic_vector_item_ad);
                break;
            case 2:
                icon.setImageResource(DrawableRes.ic_vector_item_apk);
                break;
            case 3:
                icon.setImageResource(DrawableRes.ic_vector_item_memory);
                break;
            case 4:
                icon.setImageResource(DrawableRes.ic_vector_item_residual_file);
                break;
            case 5:
                icon.setImageResource(DrawableRes.ic_vector_item_more);
                break;
            default:
                logger.warn("Unknown category when load group icon, category: " + categoryId);
        }

        // A zero-size group hides its arrow (INVISIBLE still keeps its space) and disables its
        // checkbox so it cannot be toggled.
        if (category.totalSize > 0) {
            groupViewHolder.arrow.setVisibility(View.VISIBLE);
            groupViewHolder.checkBox.setEnabled(true);
        } else {
            groupViewHolder.arrow.setVisibility(View.INVISIBLE);
            groupViewHolder.checkBox.setEnabled(false);
        }

        // 360 degrees is the expanded pose and 180 the collapsed one, matching the end values of
        // expandArrow and collapseArrow.
        if (isGroupExpanded(group)) {
            groupViewHolder.arrow.setRotation(360);
        } else {
            groupViewHolder.arrow.setRotation(180);
        }

        // Null or empty titles are set to "" so a recycled row does not keep an earlier title.
        if (TextUtils.isEmpty(category.title)) {
            groupViewHolder.title.setText("");
        } else {
            groupViewHolder.title.setText(category.title);
        }

        groupViewHolder.size.setText(TextFormats.formatFileSize(category.totalSize));

        // Starts as all-selected, so a group with no items ends in state 1.
        boolean isAllSelected = true, isSomeSelected = false;
        for (JunkItem item : category.items) {
            if (!selectedItems.contains(item)) {
                isAllSelected = false;
            } else {
                isSomeSelected = true;
            }
            // Stops once both a selected and an unselected item are seen, since the result is
            // partial whatever follows.
            if (!isAllSelected && isSomeSelected) {
                break;
            }
        }

        // Check states: 1 all, 3 partial, 2 none
        if (isAllSelected) {
            groupViewHolder.checkBox.setCheckState(1);
        } else if (isSomeSelected) {
            groupViewHolder.checkBox.setCheckState(3);
        } else {
            groupViewHolder.checkBox.setCheckState(2);
        }
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutRes.view_junk_header, parent, false);
        return new JunkGroupViewHolder(view);
    }

    @Override
    public void bindChildViewHolder(ChildViewHolder viewHolder, int flatPos, CheckedExpandableGroup group, int childIndex) {
        JunkChildViewHolder childViewHolder = (JunkChildViewHolder) viewHolder;
        // Items in every group are assumed to be JunkItem instances.
        JunkItem junkItem = (JunkItem) group.items.get(childIndex);
        ImageView icon = childViewHolder.icon;

        // Cache and memory items tied to an app go through loadIcon. Internal cache and memory
        // summary items get a fixed system icon instead.
        if (junkItem instanceof CacheJunkItem) {
            CacheJunkItem cacheJunkItem = (CacheJunkItem) junkItem;
            if (cacheJunkItem.isInternalCache) {
                icon.setImageResource(DrawableRes.ic_vector_system_cache);
            } else {
                loadIcon(icon, cacheJunkItem);
            }
        } else if (junkItem instanceof MemoryJunkItem) {
            MemoryJunkItem memoryJunkItem = (MemoryJunkItem) junkItem;
            if (memoryJunkItem.isSummary) {
                icon.setImageResource(DrawableRes.ic_vector_system_memory);
            } else {
                loadIcon(icon, memoryJunkItem);
            }
        } else if (junkItem instanceof AdJunkItem) {
            icon.setImageResource(DrawableRes.ic_vector_ad);
        } else if (junkItem instanceof ApkJunkItem) {
            ApkJunkItem apkJunkItem = (ApkJunkItem) junkItem;

            // Reads the APK file on disk. getPackageArchiveInfo returns null for an unparsable
            // archive, which falls back to the placeholder icon.
            Context applicationContext = icon.getContext().getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo info = packageManager.getPackageArchiveInfo(apkJunkItem.path, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing both source dirs at the archive lets getApplicationIcon load the icon
                // from a package that is not installed.
                appInfo.sourceDir = apkJunkItem.path;
                appInfo.publicSourceDir = apkJunkItem.path;
                Drawable apkDrawable = packageManager.getApplicationIcon(appInfo);
                icon.setImageDrawable(apkDrawable);
            } else {
                icon.setImageResource(DrawableRes.ic_vector_default_placeholder);
            }
        } else if (junkItem instanceof GalleryThumbnailJunkItem) {
            icon.setImageResource(DrawableRes.ic_vector_gallery);
        } else if (junkItem instanceof ResidualFilesJunkItem) {
            icon.setImageResource(DrawableRes.ic_vector_residual_file);
        } else {
            // An unknown item class sets no icon and only logs its category.
            logger.warn("Unknown junkItem when load icon, junkItem category: " + junkItem.category);
        }

        childViewHolder.title.setText(junkItem.title);
        // With no description, the subtitle is taken out of the layout (GONE) rather than left
        // blank.
        if (!TextUtils.isEmpty(junkItem.description)) {
            childViewHolder.subTitle.setVisibility(View.VISIBLE);
            childViewHolder.subTitle.setText(junkItem.description);
        } else {
            childViewHolder.subTitle.setVisibility(View.GONE);
        }

        childViewHolder.size.setText(TextFormats.formatFileSize(junkItem.size.get()));

        // Set checkbox
        if (selectedItems.contains(junkItem)) {
            // Children use only state 1 (checked) and 2 (unchecked), never the partial state 3.
            childViewHolder.checkBox.setCheckState(1);
        } else {
            childViewHolder.checkBox.setCheckState(2);
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutRes.list_item_junk, parent, false);
        return new JunkChildViewHolder(view);
    }

    @Override
    public void onChildChecked(View childView, boolean isPartial, CheckedExpandableGroup checkedGroup, int childIndex) {
        // A negative index refers to no child; nothing changes and the listener is not called.
        if (childIndex < 0) {
            return;
        }

        JunkItem junkItem = (JunkItem) checkedGroup.items.get(childIndex);
        // The flag is read as: false adds the item to the selection, true removes it.
        if (!isPartial) {
            selectedItems.add(junkItem);
        } else {
            selectedItems.remove(junkItem);
        }

        // Rebinds the owning group row so its tri-state box reflects the new selection.
        notifyGroupChanged(expandableList.getGroupPosition(checkedGroup));

        if (listener != null) {
            ((ScanJunkActivity.ScanJunkSelectionListener) listener).onSelectionChanged(selectedItems);
        }
    }

    // Load the item's icon into the view, with a placeholder
    public final void loadIcon(ImageView iconView, CacheKey signature) {
        // The loader comes from the view's context presenter; the item itself is the model.
        CommonUtils.getContextRequests(iconView.getContext()).load(signature)
                .placeholder(DrawableRes.ic_vector_default_placeholder).into(iconView);
    }

    /**
     * Holds one group row's views and turns checkbox taps into group-wide selection changes.
     */
    public class JunkGroupViewHolder extends GroupViewHolder {
        public ImageView icon;
        public ImageView arrow;
        public TextView title;
        public TextView size;
        public PartialCheckBox checkBox;

        public JunkGroupViewHolder(View itemView) {
            super(itemView);

            this.arrow = itemView.findViewById(IdRes.iv_arrow);
            this.icon = itemView.findViewById(IdRes.iv_icon);
            this.title = itemView.findViewById(IdRes.tv_title);
            this.size = itemView.findViewById(IdRes.tv_size);

            this.checkBox = itemView.findViewById(IdRes.cb_select);
            // Checkbox clicks land in this holder's onClick; any other view reaching onClick goes
            // to the base class.
            this.checkBox.setOnClickListener(this);
        }

        @Override
        public void expandArrow() {
            // Rotates 180 to 360 degrees over 300 ms. collapseArrow runs the reverse, ending at
            // the poses bindGroupViewHolder uses.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.arrow, View.ROTATION, new float[]{180, 360});
            animator.setDuration(300);
            animator.start();
        }

        @Override
        public void collapseArrow() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.arrow, View.ROTATION, new float[]{360, 180});
            animator.setDuration(300);
            animator.start();
        }

        @Override
        public void onClick(View view) {
            if (view == this.checkBox) {
                int checkState = this.checkBox.getCheckState();
                // Partial (3) or none (2) becomes all (1), and all becomes none, so one tap fully
                // selects a partial group. The box is set here because setGroupChecked does not
                // rebind the group row.
                if (checkState == 3 || checkState == 2) {
                    this.checkBox.setCheckState(1);
                    JunkExpandableAdapter.setGroupChecked(JunkExpandableAdapter.this, this.getFlatPosition(), true);
                } else {
                    this.checkBox.setCheckState(2);
                    JunkExpandableAdapter.setGroupChecked(JunkExpandableAdapter.this, this.getFlatPosition(), false);
                }
            } else {
                super.onClick(view);
            }
        }
    }

    /**
     * Holds one child row's views. Its checkbox is handed to the base class through getCheckable,
     * and long presses are handled here.
     */
    public class JunkChildViewHolder extends ChildViewHolder implements View.OnLongClickListener {
        public ImageView icon;
        public TextView title;
        public TextView subTitle;
        public TextView size;
        public MireRiaPartialCheckBox checkBox;

        public JunkChildViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(IdRes.iv_icon);
            this.title = itemView.findViewById(IdRes.tv_title);
            this.subTitle = itemView.findViewById(IdRes.tv_sub_title);
            this.size = itemView.findViewById(IdRes.tv_size);
            this.checkBox = itemView.findViewById(IdRes.pcb_state);
            // A long press on the whole row may open the path dialog.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public Checkable getCheckable() {
            return this.checkBox;
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener, the long press is not consumed and false is returned.
            JunkSelectionListener listener = JunkExpandableAdapter.this.listener;
            boolean handled = false;

            if (listener != null) {
                ExpandableListPosition unflattenedPos = JunkExpandableAdapter.this.expandableList.getUnflattenedPosition(this.getFlatPosition());
                // A group-type position is rejected and returns false.
                if (unflattenedPos.type == 2) {
                    return false;
                }
                List items = JunkExpandableAdapter.this.expandableList.groups.get(unflattenedPos.groupPos).items;
                JunkItem junkItem = (JunkItem) items.get(unflattenedPos.childPos);
                ScanJunkActivity.ScanJunkSelectionListener selectionListener = (ScanJunkActivity.ScanJunkSelectionListener) JunkExpandableAdapter.this.listener;
                ScanJunkActivity activity = selectionListener.activity;
                // Show the item's paths in a debug dialog when enabled
                if (MireRiaConfig.PREFS.getBoolean(activity, "show_junk_paths_enabled", false)) {
                    // Opens the dialog for the pressed item with tag
                    // "CheckPathsDebugDialogFragment". The long press counts as handled only when
                    // the preference is on.
                    ScanJunkActivity.ScanJunkDetailDialog.newInstance(junkItem).showHost(selectionListener.activity, "CheckPathsDebugDialogFragment");
                    handled = true;
                }
            }
            return handled;
        }
    }

    /**
     * Receives the adapter's shared set after each group or child selection change.
     */
    public interface JunkSelectionListener {
        void onSelectionChanged(Set<JunkItem> junkItems);
    }
}
