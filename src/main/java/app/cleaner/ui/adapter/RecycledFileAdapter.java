/*
 * Shows recycle-bin items in expandable groups whose headers give the days left and a tri-state
 * checkbox, with child tiles that can be selected and opened. Every selection path goes through
 * one adapter-wide set, selectedFiles. Group and child toggles update it, rebind the rows they
 * affect, and ask FileRecycleBinActivity to refresh its button state through the listener. The
 * listener must be a FileRecycleBinActivity.ActivityListener, because it is cast to that type
 * wherever it is used.
 */
package app.cleaner.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.jalmetix.boost.common.ui.view.CheckBox;
import com.jalmetix.boost.whatsappcleaner.model.RecycledFileGroup;
import com.jalmetix.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;
import com.welvelix.common.ui.view.PartialCheckBox;

import androidx.core.content.ContextCompat;

import app.R;
import app.util.RecycleBinDirs;
import app.util.CommonUtils;
import app.cleaner.data.FileOpenHelper;
import app.whatsapp.model.RecycleBinItem;
import app.util.expandable.ExpandableAdapter;
import app.util.expandable.listener.ChildCheckListener;
import app.util.expandable.model.ExpandableListPosition;
import app.util.expandable.holder.ChildViewHolder;
import app.util.expandable.holder.GroupViewHolder;
import shared.util.StringUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles its own child check events and gives stable ids built from positions.
 */
public class RecycledFileAdapter extends ExpandableAdapter implements ChildCheckListener {

    /**
     * A single selection shared by all groups; membership depends on RecycleBinItem equality.
     */
    public Set<RecycleBinItem> selectedFiles = new HashSet<>();

    /**
     * Has no methods; code here only null-checks it and casts it to
     * FileRecycleBinActivity.ActivityListener.
     */
    public interface RecycledFileListener {

    }

    public RecycledFileListener listener;

    /**
     * Setting childCheckListener to this sends child check changes to onChildCheckChanged.
     */
    public RecycledFileAdapter(List groups) {
        super(groups);
        setHasStableIds(true);
        childCheckListener = this;
    }

    /**
     * Group header: the tri-state box selects or clears the whole group, and any other click goes
     * to the base holder for expand and collapse.
     */
    public class RecycledGroupViewHolder extends GroupViewHolder {

        public TextView daysLeftText;
        public PartialCheckBox selectBox;
        public ImageView arrowView;
        public View gapView;

        public RecycledGroupViewHolder(View itemView) {
            super(itemView);
            daysLeftText = itemView.findViewById(R.id.tv_left_days);
            selectBox = itemView.findViewById(R.id.pcb_select);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            gapView = itemView.findViewById(R.id.v_gap);

            selectBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == selectBox) {
                int checkState = selectBox.getCheckState();
                // Check states: 1 = all checked, 2 = unchecked, 3 = partially checked
                if (checkState == 3 || checkState == 2) {
                    // A partial or empty group becomes fully selected, and a full group is
                    // cleared.
                    selectBox.setCheckState(1);
                    toggleGroupSelection(RecycledFileAdapter.this, getFlatPosition(), true);
                } else {
                    selectBox.setCheckState(2);
                    toggleGroupSelection(RecycledFileAdapter.this, getFlatPosition(), false);
                }

            } else {
                super.onClick(v);
            }
        }

        @Override
        public void animateExpand() {
            StringUtils.startFloatAnimator(arrowView, View.ROTATION, new float[]{180, 360}, 300);
        }

        @Override
        public void animateCollapse() {
            StringUtils.startFloatAnimator(arrowView, View.ROTATION, new float[]{360, 180}, 300);
        }
    }

    /**
     * Child tile: the box toggles selection through the base holder, and a tap elsewhere opens the
     * item when a listener is set.
     */
    public class RecycledChildViewHolder extends ChildViewHolder {

        public ImageView photoView;
        public ImageView playIcon;
        public CheckBox selectBox;

        public RecycledChildViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_recycled_photo);
            playIcon = itemView.findViewById(R.id.iv_play);
            selectBox = itemView.findViewById(R.id.cb_select);

            selectBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Tells the checkbox apart from the tile by the view it receives, since both share this
         * listener.
         */
        @Override
        public void onClick(View v) {
            if (selectBox == v) {
                super.onClick(v);

            } else if (listener != null) {
                ExpandableListPosition listPos = expandableGroupList
                        .getExpandableListPosition(getFlatPosition());
                ExpandableGroup group = expandableGroupList.groups.get(listPos.groupPos);
                // Looks up the tapped item through its group and child positions, resolved from
                // the holder's flat position.
                RecycleBinItem recycledItem = (RecycleBinItem) group.items.get(listPos.childPos);

                if (listener != null) {
                    FileRecycleBinActivity.ActivityListener activityListener =
                            (FileRecycleBinActivity.ActivityListener) RecycledFileAdapter.this.listener;
                    FileRecycleBinActivity activity = activityListener.activity;

                    int type = recycledItem.type;
                    // Type 2 opens the preview screen with the item's uuid as an extra; types 1, 5
                    // and 4 open the recycle-bin file for that uuid as video, document or audio.
                    // Any other type does nothing.
                    if (type == 2) {
                        Intent intent = new Intent(activity, RecycledFilePreviewActivity.class);
                        intent.putExtra("recycled_photo_uuid", recycledItem.uuid);
                        activity.startActivity(intent);

                    } else if (type == 1) {
                        FileOpenHelper.openVideo(activity, RecycleBinDirs.getWhatsappFile(activity, recycledItem.uuid));

                    } else if (type == 5) {
                        FileOpenHelper.openDocument(activity, RecycleBinDirs.getWhatsappFile(activity, recycledItem.uuid));

                    } else if (type == 4) {
                        FileOpenHelper.openAudio(activity, RecycleBinDirs.getWhatsappFile(activity, recycledItem.uuid));
                    }
                }
            }
        }

        @Override
        public Checkable getCheckable() {
            return selectBox;
        }
    }

    /**
     * Adds or removes every item of the group at groupFlatPos, and does nothing if that position
     * is not a header. The set ignores items already present or absent.
     */
    public static void toggleGroupSelection(RecycledFileAdapter adapter, int groupFlatPos, boolean selected) {
        ExpandableListPosition listPos = adapter.expandableGroupList.getExpandableListPosition(groupFlatPos);
        // Type 2 marks a group row
        if (listPos.type == ExpandableListPosition.GROUP) {
            ExpandableGroup group = adapter.expandableGroupList.groups.get(listPos.groupPos);

            if (selected) {
                adapter.selectedFiles.addAll(group.items);
            } else {
                adapter.selectedFiles.removeAll(group.items);
            }

            // The group's item count sets the end of the child range to rebind, counted from the
            // first child's flat position.
            int postTotalSize = group.items.size();
            adapter.notifyChildrenRangeChanged(groupFlatPos + 1, groupFlatPos + 1 + postTotalSize);

            if (adapter.listener != null) {
                FileRecycleBinActivity.ActivityListener listener =
                        (FileRecycleBinActivity.ActivityListener) adapter.listener;
                // Lets the activity update its buttons to match the new selection.
                FileRecycleBinActivity.refreshButtonState(listener.activity);
            }
        }
    }

    /**
     * wasChecked is the state before the toggle, so false adds the item and true removes it.
     * childIndex is used as given to fetch the item.
     */
    @Override
    public void onChildCheckChanged(View view, boolean wasChecked, CheckedExpandableGroup group, int childIndex) {
        RecycleBinItem item = (RecycleBinItem) group.items.get(childIndex);

        if (!wasChecked) {
            selectedFiles.add(item);
        } else {
            selectedFiles.remove(item);
        }

        // Rebinds the group so its header's tri-state box follows the child's change.
        notifyGroupsChanged(expandableGroupList.getGroupWithChildren(group));
        if (listener != null) {
            FileRecycleBinActivity.ActivityListener activityListener =
                    (FileRecycleBinActivity.ActivityListener) this.listener;
            FileRecycleBinActivity.refreshButtonState(activityListener.activity);
        }
    }

    @Override
    public long getItemId(int position) {
        ExpandableListPosition listPos = expandableGroupList.getExpandableListPosition(position);
        if (listPos.type == ExpandableListPosition.GROUP) {
            return ("group://" + listPos.groupPos).hashCode();
        } else {
            return ("child://" + listPos.groupPos + "/" + listPos.childPos).hashCode();
        }
    }

    /**
     * Binds the gap, arrow rotation, days-left text and tri-state box for one group.
     */
    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPos, ExpandableGroup group) {
        RecycledGroupViewHolder viewHolder = (RecycledGroupViewHolder) holder;
        // The first row shows no gap above it.
        viewHolder.gapView.setVisibility(flatPos == 0 ? View.GONE : View.VISIBLE);

        if(isExpanded(group)) {
            viewHolder.arrowView.setRotation(360);
        } else {
            viewHolder.arrowView.setRotation(180);
        }

        Context context = holder.itemView.getContext();

        int daysLeft = ((RecycledFileGroup) group).count;
        // The group's count is shown as days left, in red at 3 or fewer: a count of 2 is red, and
        // a count of 5 uses the title color.
        if(daysLeft <= 3) {
            viewHolder.daysLeftText.setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
        } else {
            viewHolder.daysLeftText.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        }
        viewHolder.daysLeftText.setText(context.getString(R.string.left_day, daysLeft));

        // One pass that stops once both a selected and an unselected item are found; with none
        // selected the state is empty (2), and an empty group stays all-selected (1).
        boolean allSelected = true;
        boolean anySelected = false;
        for(Object object : group.items) {
            if (!selectedFiles.contains((RecycleBinItem) object)) {
                allSelected = false;
            } else {
                anySelected = true;
            }

            if(!allSelected && anySelected) {
                break;
            }
        }

        if(allSelected) {
            viewHolder.selectBox.setCheckState(1);
        } else if(anySelected) {
            viewHolder.selectBox.setCheckState(3);
        } else {
            viewHolder.selectBox.setCheckState(2);
        }
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_recycled_photo_group, parent, false);
        return new RecycledGroupViewHolder(rootView);
    }

    /**
     * Picks the thumbnail by item type, shows the play overlay for type 1, and sets the box from
     * selectedFiles.
     */
    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPos, CheckedExpandableGroup group, int childIndex) {
        RecycledChildViewHolder childHolder = (RecycledChildViewHolder) holder;
        final RecycleBinItem recycleBinItem = (RecycleBinItem) group.items.get(childIndex);

        Context context = childHolder.itemView.getContext();

        // Types 1 and 2 load the recycle-bin file stored under the item's uuid.
        switch (recycleBinItem.type){
            case 1:
            case 2: {
                File file = RecycleBinDirs.getWhatsappFile(context, recycleBinItem.uuid);
                // The recycled file itself is the image source
                CommonUtils.getContextRequests(childHolder.itemView.getContext()).asDrawable()
                        .load(file).into(childHolder.photoView);
                break;
            }
            // Types 3, 4 and 5 show fixed icons from drawable resources.
            case 3: {
                CommonUtils.getContextRequests(childHolder.itemView.getContext())
                        .load(R.drawable.ic_vector_icon_voice).into(childHolder.photoView);
                break;
            }
            case 4: {
                CommonUtils.getContextRequests(childHolder.itemView.getContext())
                        .load(R.drawable.ic_vector_doc_audio).into(childHolder.photoView);
                break;
            }
            case 5: {
                CommonUtils.getContextRequests(childHolder.itemView.getContext())
                        .load(R.drawable.ic_vector_doc_default).into(childHolder.photoView);
                break;
            }
        }
        if (recycleBinItem.type == 1) {
            childHolder.playIcon.setVisibility(View.VISIBLE);
        } else {
            childHolder.playIcon.setVisibility(View.GONE);
        }

        // Membership in the shared set decides the box state, so one selection drives both the
        // child boxes and the headers.
        boolean isSelected = selectedFiles.contains(recycleBinItem);
        childHolder.selectBox.setChecked(isSelected);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.grid_item_recycled_file_child, parent, false);
        return new RecycledChildViewHolder(rootView);
    }
}
