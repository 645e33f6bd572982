/*
 * Shows junk media files in expandable groups, with a tri-state checkbox on each group header and
 * a checkbox on each child tile, and keeps a running byte total of what is selected. Child
 * toggles, group toggles and select-all each change a group's selectedItems set, adjust totalSize
 * to match, then report the total and an all-selected flag through junkListener. junkListener must
 * be a WhatsAppCleanerJunkMessageActivity.ActivityListener, because every callback casts it to
 * that type. Child taps open the image viewer or a video player, depending on junkType.
 */
package app.cleaner.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;
import com.jalmetix.boost.whatsappcleaner.ui.CheckableImageView;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import app.R;
import app.util.CommonUtils;
import app.cleaner.data.FileOpenHelper;
import app.whatsapp.model.MediaFile;
import app.share.files.MediaFileScanner;
import app.util4.TextFormats;
import app.core.Logger;
import app.util.expandable.ExpandableAdapter;
import app.util.expandable.listener.ChildCheckListener;
import app.util.expandable.list.ExpandableGroupList;
import app.util.expandable.model.ExpandableListPosition;
import app.util.expandable.holder.ChildViewHolder;
import app.util.expandable.holder.GroupViewHolder;
import shared.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles its own child check events and reports whether the list is empty through getItemCount.
 */
public class JunkAdapter extends ExpandableAdapter implements ChildCheckListener, ThinkRecyclerView.EmptyChecker {
    public JunkListener junkListener;
    /**
     * Chooses how rows look and what a tap does: 2 and 7 open the image viewer with no play icon,
     * 1 opens a video, and 7 also sets a placeholder image and a background color.
     */
    public int junkType;
    /**
     * Sum in bytes of the sizes of every selected MediaFile across all groups, kept up to date by
     * each selection path below.
     */
    public long totalSize = 0L;
    public Activity activity;

    static {
        Logger.forClass(JunkAdapter.class);
    }

    public JunkAdapter(Activity activity, List<JunkGroup> list, int junkType) {
        super(list);
        this.activity = activity;
        this.junkType = junkType;
        // Sends the adapter's own child check changes to onChildCheckChanged.
        this.childCheckListener = this;
        // Stable ids depend on getItemId below, which builds them from group and child positions.
        setHasStableIds(true);
        // Starts the total from any selection the groups already hold; junkListener is still null
        // here, so no callback fires.
        refreshTotalSize();
    }

    /**
     * wasChecked is the state before the toggle, so false means the file is being selected. For
     * example, checking a 500-byte file adds it to its group's set and raises totalSize by 500.
     */
    @Override
    public void onChildCheckChanged(View view, boolean wasChecked, CheckedExpandableGroup checkedExpandableGroup, int childIndex) {
        // A negative index means no child was resolved, so nothing changes.
        if (childIndex < 0) {
            return;
        }

        MediaFile mediaFile = (MediaFile) checkedExpandableGroup.items.get(childIndex);
        JunkGroup junkGroup = (JunkGroup) checkedExpandableGroup;
        if (!wasChecked) {
            junkGroup.selectedItems.add(mediaFile);
            this.totalSize += mediaFile.size;
        } else {
            junkGroup.selectedItems.remove(mediaFile);
            this.totalSize -= mediaFile.size;
        }

        // Rebinds the group header and its children so the header's tri-state box matches the new
        // selection.
        notifyGroupsChanged(this.expandableGroupList.getGroupWithChildren(checkedExpandableGroup));
        if (this.junkListener != null) {
            WhatsAppCleanerJunkMessageActivity.ActivityListener activityListener =
                    (WhatsAppCleanerJunkMessageActivity.ActivityListener) this.junkListener;
            activityListener.onSelectionChanged(this.totalSize, isAllSelected());
        }
    }

    /**
     * Rebuilds totalSize from scratch by summing each group's selectedItems, then reports it if a
     * listener is set.
     */
    public void refreshTotalSize() {
        this.totalSize = 0L;
        for (ExpandableGroup expandableGroup : this.expandableGroupList.groups) {
            for (MediaFile mediaFile : ((JunkGroup) expandableGroup).selectedItems) {
                this.totalSize += mediaFile.size;
            }
        }
        if (this.junkListener != null) {
            WhatsAppCleanerJunkMessageActivity.ActivityListener activityListener =
                    (WhatsAppCleanerJunkMessageActivity.ActivityListener) this.junkListener;
            activityListener.onSelectionChanged(this.totalSize, isAllSelected());
        }
    }

    /**
     * Child tile: the select box toggles the check through the base holder, and a tap elsewhere on
     * the tile opens the file.
     */
    public class JunkChildViewHolder extends ChildViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public ImageView imageView;
        public ImageView playIcon;
        public TextView sizeText;
        public CheckableImageView selectBox;

        public JunkChildViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.iv_image);
            this.playIcon = view.findViewById(R.id.iv_play);
            this.sizeText = view.findViewById(R.id.tv_size);
            this.selectBox = view.findViewById(R.id.iv_select);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
            // The row and the box share this listener, and onClick tells them apart by the view it
            // receives.
            this.selectBox.setOnClickListener(this);
        }

        /**
         * Every path returns false, so a long press is never consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            if (junkListener != null) {
                ExpandableListPosition expandableListPosition = expandableGroupList.getExpandableListPosition(getFlatPosition());
                // Type 2 marks a group row
                if (expandableListPosition.type == ExpandableListPosition.GROUP) {
                    return false;
                }
                List<?> list = expandableGroupList.groups.get(expandableListPosition.groupPos).items;
                MediaFile mediaFile = (MediaFile) list.get(expandableListPosition.childPos);
                return false;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            if (view == this.selectBox) {
                super.onClick(view);

            } else if (view == this.itemView) {
                if (junkListener != null) {
                    ExpandableListPosition expandableListPosition =
                            expandableGroupList.getExpandableListPosition(getFlatPosition());
                    // The position is checked again in case the flat position now resolves to a
                    // header.
                    if (expandableListPosition.type == ExpandableListPosition.GROUP) {
                        return;
                    }

                    JunkGroup junkGroup = (JunkGroup) expandableGroupList.groups.get(expandableListPosition.groupPos);
                    List<?> list = junkGroup.items;
                    WhatsAppCleanerJunkMessageActivity.ActivityListener activityListener =
                            (WhatsAppCleanerJunkMessageActivity.ActivityListener) junkListener;
                    int type = junkType;
                    MediaFile mediaFile = (MediaFile) list.get(expandableListPosition.childPos);
                    int groupPosition = expandableListPosition.groupPos;
                    int childPosition = expandableListPosition.childPos;

                    Activity listenerActivity = activityListener.activity;
                    Logger logger = WhatsAppCleanerJunkMessageActivity.LOG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("==> onClickItem, groupPosition: ");
                    sb.append(groupPosition);
                    sb.append(", childPosition: ");
                    sb.append(childPosition);
                    logger.debug(sb.toString());

                    // Image types get the full viewer, started at index 0 for this group with the
                    // tapped child; type 1 hands the file path to a video opener, and any other
                    // type does nothing.
                    if (type == 2 || type == 7) {
                        WhatsAppCleanerImageViewActivity.launch(listenerActivity, 0, junkGroup, childPosition);
                    } else if (type == 1) {
                        FileOpenHelper.openVideo(listenerActivity, mediaFile.path);
                    }
                }
            }
        }

        /**
         * The base child holder toggles this box when it receives a click on it.
         */
        @Override
        public Checkable getCheckable() {
            return this.selectBox;
        }
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Group header: the arrow animates when the group expands or collapses, and the tri-state box
     * selects or clears the whole group.
     */
    public class JunkHeaderViewHolder extends GroupViewHolder {
        public ImageView arrowView;
        public View divider;
        public TextView titleText;
        public AppCompatTextView totalSizeText;
        public PartialCheckBox selectBox;

        public JunkHeaderViewHolder(View view) {
            super(view);
            this.arrowView = view.findViewById(R.id.iv_arrow);
            this.titleText = view.findViewById(R.id.tv_title);
            this.divider = view.findViewById(R.id.v_divider);
            this.selectBox = view.findViewById(R.id.cb_select);
            this.totalSizeText = view.findViewById(R.id.tv_junk_header_total_size);
            this.selectBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == this.selectBox) {
                int checkState = this.selectBox.getCheckState();
                // Check states: 1 = all checked, 2 = unchecked, 3 = partially checked
                if (checkState == 3 || checkState == 2) {
                    // A partial or empty group becomes fully selected, and a full group is
                    // cleared.
                    this.selectBox.setCheckState(1);
                    JunkAdapter.selectGroup(JunkAdapter.this, getFlatPosition(), true);
                } else {
                    this.selectBox.setCheckState(2);
                    JunkAdapter.selectGroup(JunkAdapter.this, getFlatPosition(), false);
                }
            } else {
                super.onClick(view);
            }
        }

        /**
         * Rotates from 180 to 360 over 300 ms, ending at the rotation onBindGroupViewHolder sets
         * for an expanded group.
         */
        @Override
        public void animateExpand() {
            StringUtils.startFloatAnimator(this.arrowView, View.ROTATION, new float[]{180, 360}, 300);
        }

        @Override
        public void animateCollapse() {
            StringUtils.startFloatAnimator(this.arrowView, View.ROTATION, new float[]{360, 180}, 300);
        }
    }

    /**
     * Selects or clears every child of the group at groupFlatPos, and does nothing if that
     * position is not a header. Only files whose state really changes move the total. For example,
     * with items of 100 and 200 bytes where the 100-byte file is already selected, selecting the
     * group adds just 200.
     */
    public static void selectGroup(JunkAdapter junkAdapter, int groupFlatPos, boolean selected) {
        ExpandableListPosition expandableListPosition = junkAdapter.expandableGroupList.getExpandableListPosition(groupFlatPos);
        if (expandableListPosition.type == ExpandableListPosition.GROUP) {
            JunkGroup junkGroup = (JunkGroup) junkAdapter.expandableGroupList.groups.get(expandableListPosition.groupPos);

            List list = junkGroup.items;
            if (selected) {
                for (MediaFile mediaFile : (List<MediaFile>) list) {
                    if (!junkGroup.selectedItems.contains(mediaFile)) {
                        junkAdapter.totalSize += mediaFile.size;
                    }
                }
                // The total is adjusted before the set changes, because the contains checks above
                // need the old selection.
                junkGroup.selectedItems.addAll(list);

            } else {
                for (MediaFile mediaFile : (List<MediaFile>) list) {
                    if (junkGroup.selectedItems.contains(mediaFile)) {
                        junkAdapter.totalSize -= mediaFile.size;
                    }
                }
                junkGroup.selectedItems.removeAll(list);
            }

            // Passes the first child's flat position, and that position plus the item count, so
            // that the children's boxes are rebound.
            junkAdapter.notifyChildrenRangeChanged(groupFlatPos + 1, list.size() + groupFlatPos + 1);
            if (junkAdapter.junkListener != null) {
                WhatsAppCleanerJunkMessageActivity.ActivityListener activityListener =
                        (WhatsAppCleanerJunkMessageActivity.ActivityListener) junkAdapter.junkListener;
                activityListener.onSelectionChanged(junkAdapter.totalSize, junkAdapter.isAllSelected());
            }
        }
    }

    @Override
    public long getItemId(int position) {
        ExpandableListPosition expandableListPosition = expandableGroupList.getExpandableListPosition(position);
        if (expandableListPosition.type == ExpandableListPosition.GROUP) {
            return ("group://" + expandableListPosition.groupPos).hashCode();
        }
        return ("child://" + expandableListPosition.groupPos + "/" + expandableListPosition.childPos).hashCode();
    }

    /**
     * Binds the divider, arrow, title, tri-state box and the total size of every item in the
     * group, whether selected or not.
     */
    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPos, ExpandableGroup expandableGroup) {
        JunkHeaderViewHolder junkHeaderViewHolder = (JunkHeaderViewHolder) holder;
        JunkGroup junkGroup = (JunkGroup) expandableGroup;
        // The first row has no divider above it.
        if (flatPos == 0) {
            junkHeaderViewHolder.divider.setVisibility(View.GONE);
        } else {
            junkHeaderViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // 360 and 180 match the end rotations of animateExpand and animateCollapse.
        if (isExpanded(expandableGroup)) {
            junkHeaderViewHolder.arrowView.setRotation(360.0f);
        } else {
            junkHeaderViewHolder.arrowView.setRotation(180.0f);
        }
        if (TextUtils.isEmpty(junkGroup.title)) {
            junkHeaderViewHolder.titleText.setText("");
        } else {
            junkHeaderViewHolder.titleText.setText(junkGroup.title);
        }
        // Works out the header state in one pass. With items A and B and only B selected, the
        // result is partial (state 3). An empty group leaves allSelected true.
        boolean allSelected = true;
        boolean anySelected = false;
        for (Object object : expandableGroup.items) {
            if (!((JunkGroup) expandableGroup).selectedItems.contains((MediaFile) object)) {
                allSelected = false;
            } else {
                anySelected = true;
            }
            // Once both a selected and an unselected item are found the state must be partial, so
            // the rest of the items are skipped.
            if (!allSelected && anySelected) {
                break;
            }
        }

        if (allSelected) {
            junkHeaderViewHolder.selectBox.setCheckState(1);

        } else if (anySelected) {
            junkHeaderViewHolder.selectBox.setCheckState(3);

        } else {
            junkHeaderViewHolder.selectBox.setCheckState(2);
        }

        // Null entries are skipped, so only real files add to the header's size.
        long groupSize = 0L;
        for (MediaFile mediaFile : ((JunkGroup) expandableGroup).items) {
            if (mediaFile == null) {
                continue;
            }
            groupSize += mediaFile.size;
        }
        TextView textView = junkHeaderViewHolder.totalSizeText;
        MediaFileScanner instance = MediaFileScanner.getInstance();
        textView.setText(instance.formatSize(groupSize));
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
        return new JunkHeaderViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_whatsapp_junk_header, viewGroup, false));
    }

    /**
     * Loads the file's path into the thumbnail with center crop, shows its formatted size, and
     * sets the box from the group's selectedItems.
     */
    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPos, CheckedExpandableGroup checkedExpandableGroup, int childIndex) {
        JunkChildViewHolder junkChildViewHolder = (JunkChildViewHolder) holder;
        MediaFile mediaFile = (MediaFile) checkedExpandableGroup.items.get(childIndex);
        RequestBuilder<Drawable> load = CommonUtils.getActivityRequests(this.activity).load(mediaFile.path);
        // Type 7 gets a placeholder for both loading and error, plus a content background behind
        // the image.
        if (this.junkType == 7) {
            load = load.apply(new RequestOptions().placeholder(R.drawable.ic_vector_placeholder).error(R.drawable.ic_vector_placeholder));
            Activity activity = this.activity;
            if (activity != null) {
                junkChildViewHolder.imageView.setBackgroundColor(ContextCompat.getColor(activity, R.color.th_content_bg));
            }
        }
        load.centerCrop().into(junkChildViewHolder.imageView);
        junkChildViewHolder.sizeText.setText(TextFormats.formatSize(mediaFile.size));
        int type = this.junkType;
        // The play overlay is hidden only for the image types, so type 1 and any other value show
        // it.
        if (type == 2 || type == 7) {
            junkChildViewHolder.playIcon.setVisibility(View.GONE);
        } else {
            junkChildViewHolder.playIcon.setVisibility(View.VISIBLE);
        }
        junkChildViewHolder.selectBox.setChecked(((JunkGroup) checkedExpandableGroup).selectedItems.contains(mediaFile));
    }

    /**
     * Selects or clears every item in every group, skips null groups and files, then reports to
     * the listener and rebinds all rows. Selecting resets totalSize to 0 and sums every file.
     */
    public void selectAll(boolean selected) {
        ExpandableGroupList groupList = this.expandableGroupList;
        if (groupList != null) {
            List<?> list = groupList.groups;
            if (list != null) {
                if (selected) {
                    this.totalSize = 0L;
                    for (JunkGroup junkGroup : (List<JunkGroup>) list) {
                        if (junkGroup == null) {
                            continue;
                        }

                        List<MediaFile> groupItems = junkGroup.items;
                        junkGroup.selectedItems.addAll(groupItems);
                        for (MediaFile mediaFile : (List<MediaFile>)junkGroup.items) {
                            if (mediaFile == null) {
                                continue;
                            }
                            totalSize += mediaFile.size;
                        }
                    }

                } else {
                    for (JunkGroup junkGroup : (List<JunkGroup>) list) {
                        if (junkGroup == null) {
                            continue;
                        }

                        List<MediaFile> groupItems = junkGroup.items;
                        junkGroup.selectedItems.removeAll(groupItems);
                        for (MediaFile mediaFile : (List<MediaFile>)junkGroup.items) {
                            if (mediaFile == null) {
                                continue;
                            }
                            totalSize -= mediaFile.size;
                        }
                    }
                    // When clearing, the sizes of all the group's items are subtracted, and the
                    // total is then held at zero as its lowest value.
                    if (totalSize < 0L) {
                        totalSize = 0L;
                    }
                }

                if (junkListener != null) {
                    WhatsAppCleanerJunkMessageActivity.ActivityListener activityListener =
                            (WhatsAppCleanerJunkMessageActivity.ActivityListener) junkListener;
                    activityListener.onSelectionChanged(totalSize, isAllSelected());
                }
                // A full rebind, since every header and child may have changed.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false when there are no groups. Otherwise a group counts as full when its item count
     * equals its selected count, for example 3 items and 3 selected; null groups and null lists
     * are skipped.
     */
    public final boolean isAllSelected() {
        ExpandableGroupList groupList = this.expandableGroupList;
        if (groupList != null) {
            List<?> list = groupList.groups;
            if (list != null && !list.isEmpty()) {
                for (JunkGroup junkGroup : (List<JunkGroup>) this.expandableGroupList.groups) {
                    if (junkGroup == null) {
                        continue;
                    }

                    List<MediaFile> groupItems = junkGroup.items;
                    if (groupItems == null || junkGroup.selectedItems == null) {
                        continue;
                    }

                    if (groupItems.size() != junkGroup.selectedItems.size()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Collects all groups' selections into a new set, so a file held by two groups appears once by
     * equality.
     */
    public Set<MediaFile> getSelectedItems() {
        HashSet<MediaFile> set = new HashSet<>();
        for (ExpandableGroup expandableGroup : this.expandableGroupList.groups) {
            set.addAll(((JunkGroup) expandableGroup).selectedItems);
        }
        return set;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_whatsapp_junk_image_video, viewGroup, false);
        return new JunkChildViewHolder(rootView);
    }

    /**
     * Walks each flat position and asks the expand helper to collapse the position whose group the
     * expanded array marks as closed.
     */
    public void collapseUnexpandedGroups() {
        for (int i = 0; i < getItemCount(); i++) {
            ExpandableGroupList groupList =
                    this.expandableHelper.groupList;
            ExpandableListPosition expandableListPosition = groupList.getExpandableListPosition(i);
            if (!groupList.expanded[expandableListPosition.groupPos]) {
                this.expandableHelper.collapseGroup(i);
            }
        }
    }

    /**
     * Gets the selected byte total and whether every group is fully selected after each selection
     * change.
     */
    public interface JunkListener {
        void onSelectionChanged(long totalSelectedSize, boolean allSelected);
    }
}
