/*
 * Shows recycle-bin photos in an expandable list: group rows carry a days-left count, a
 * three-state checkbox and an animated arrow, and child cells show a thumbnail and a checkbox.
 * Selection is one adapter-wide set, selectedPhotos, which child check changes, group checkbox
 * taps through setGroupChecked, and both bind methods read or write. After each change the
 * affected rows are rebound and, when listener is set, PhotoRecycleBinActivity.refreshButtons is
 * called. Tapping a child cell outside its checkbox opens a preview for that photo's uuid.
 */
package app.alvavel.adapter;

import android.animation.ObjectAnimator;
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
import com.jalmetix.boost.alvavel.model.RecycledPhotoGroup;
import com.jalmetix.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.jalmetix.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;
import com.welvelix.common.ui.view.PartialCheckBox;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.alvavel.model.RecycledPhotoInfo;
import app.util.CommonUtils;
import app.util.RecycleBinDirs;
import app.util.expandable.ExpandableAdapter;
import app.util.expandable.holder.ChildViewHolder;
import app.util.expandable.holder.GroupViewHolder;
import app.util.expandable.listener.ChildCheckListener;
import app.util.expandable.model.ExpandableListPosition;
import com.jalmetix.boost.common.glide.GlideRequests;


import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecycledPhotoAdapter extends ExpandableAdapter implements ChildCheckListener {
    /**
     * Holds items from all groups; bind methods derive both child and group checkbox states from
     * it.
     */
    public Set<RecycledPhotoInfo> selectedPhotos = new HashSet<>();
    public RecycleBinListener listener;

    public RecycledPhotoAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
        setHasStableIds(true);
        // Registering itself routes child checkbox changes from the base class to
        // onChildCheckChanged.
        childCheckListener = this;
    }

    @Override
    public long getItemId(int position) {
        ExpandableListPosition elp = expandableList.getExpandableListPosition(position);
        // Type 2 marks a group row
        if (elp.type == 2) {
            return ("group://" + elp.groupPos).hashCode();
        } else {
            return ("child://" + elp.groupPos + "/" + elp.childPos).hashCode();
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        RecycledGroupHolder groupHolder = (RecycledGroupHolder) holder;
        // The gap separates groups, so it is hidden above the first row.
        groupHolder.gapView.setVisibility(flatPosition == 0 ? View.GONE : View.VISIBLE);

        // 360 for expanded and 180 for collapsed match the end values of the expand and collapse
        // animations.
        if (isExpanded(group)) {
            groupHolder.arrowView.setRotation(360);
        } else {
            groupHolder.arrowView.setRotation(180);
        }

        Context context = groupHolder.itemView.getContext();
        RecycledPhotoGroup photoGroup = (RecycledPhotoGroup) group;
        int count = photoGroup.count;
        // Three days or fewer shows red text: a count of 3 is red, 4 uses the title color.
        if (count <= 3) {
            groupHolder.leftDaysText.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.th_text_red));
        } else {
            groupHolder.leftDaysText.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.text_title));
        }
        groupHolder.leftDaysText.setText(context.getString(StringResources.left_day, count));

        // Calculate checked state
        boolean allChecked = true;
        boolean someChecked = false;
        // Stops once both a checked and an unchecked item are seen, since the state is then
        // partial; an empty group leaves allChecked true and shows as checked.
        for (Object item : group.items) {
            RecycledPhotoInfo info = (RecycledPhotoInfo) item;
            if (!selectedPhotos.contains(info)) {
                allChecked = false;
            } else {
                someChecked = true;
            }

            if (!allChecked && someChecked) {
                break;
            }
        }

        // Check states: 1 checked, 2 unchecked, 3 partially checked
        if (allChecked) {
            groupHolder.groupCheckBox.setCheckState(1);
        } else if (someChecked) {
            groupHolder.groupCheckBox.setCheckState(3);
        } else {
            groupHolder.groupCheckBox.setCheckState(2);
        }
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View groupView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_recycled_photo_group, parent, false);
        return new RecycledGroupHolder(groupView);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        RecycledChildHolder childHolder = (RecycledChildHolder) holder;

        RecycledPhotoInfo info = (RecycledPhotoInfo) group.items.get(childIndex);
        Context context = childHolder.itemView.getContext();

        GlideRequests glide = CommonUtils.getContextRequests(childHolder.itemView.getContext());
        // The thumbnail file is looked up from the photo's uuid in the recycle bin directory.
        File thumbFile = RecycleBinDirs.getAlvaVelFile(context, info.uuid);
        glide.load(thumbFile).into(childHolder.thumbnail);

        childHolder.checkBox.setChecked(selectedPhotos.contains(info));
    }

    @Override
    public void onChildCheckChanged(View view, boolean checked, CheckedExpandableGroup group, int childIndex) {
        RecycledPhotoInfo info = (RecycledPhotoInfo) group.items.get(childIndex);
        if (!checked) {
            selectedPhotos.add(info);
        } else {
            selectedPhotos.remove(info);
        }

        // Only the owning group row is rebound, so its three-state box recomputes from the updated
        // set.
        notifyItemChanged(expandableList.getFlatGroupPosition(group));
        if (listener != null) {
            PhotoRecycleBinActivity.refreshButtons(((PhotoRecycleBinActivity.AdapterListener) listener).activity);
        }
    }

    /**
     * Acts only when the flat position is a group row (type 2): adds or removes all of that
     * group's items, rebinds the rows right after the group row, one per item, and refreshes the
     * activity buttons.
     */
    public static void setGroupChecked(RecycledPhotoAdapter adapter, int flatPosition, boolean checked) {
        ExpandableListPosition elp = adapter.expandableList.getExpandableListPosition(flatPosition);
        if (elp.type == 2) {
            List infos = adapter.expandableList.groups.get(elp.groupPos).items;
            if (checked) {
                adapter.selectedPhotos.addAll(infos);
            } else {
                adapter.selectedPhotos.removeAll(infos);
            }

            adapter.notifyItemRangeChanged(flatPosition+1, infos.size());
            if (adapter.listener != null) {
                PhotoRecycleBinActivity.refreshButtons(((PhotoRecycleBinActivity.AdapterListener) adapter.listener).activity);
            }
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.grid_item_recycled_photo_child, parent, false);
        return new RecycledChildHolder(childView);
    }

    public interface RecycleBinListener {

    }

    public class RecycledGroupHolder extends GroupViewHolder {
        public TextView leftDaysText;
        public PartialCheckBox groupCheckBox;
        public ImageView arrowView;
        public View gapView;

        public RecycledGroupHolder(View itemView) {
            super(itemView);
            leftDaysText = itemView.findViewById(IdRes.tv_left_days);
            groupCheckBox = itemView.findViewById(IdRes.pcb_select);
            arrowView = itemView.findViewById(IdRes.iv_arrow);
            gapView = itemView.findViewById(IdRes.v_gap);
            groupCheckBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == groupCheckBox) {
                int checkState = groupCheckBox.getCheckState();
                // Partial or unchecked goes to checked, and checked goes to unchecked; the box is
                // updated right away, before the set changes.
                if (checkState == 3 || checkState == 2) {
                    groupCheckBox.setCheckState(1);
                    setGroupChecked(RecycledPhotoAdapter.this, getAdapterPosition(), true);
                } else {
                    groupCheckBox.setCheckState(2);
                    setGroupChecked(RecycledPhotoAdapter.this, getAdapterPosition(), false);
                }
            } else {
                // Any other click goes to the GroupViewHolder base handling.
                super.onClick(v);
            }
        }

        @Override
        public void expand() {
            // 300 ms arrow rotations that end at the same angles onBindGroupViewHolder sets.
            ObjectAnimator.ofFloat(arrowView, View.ROTATION, 180, 360).setDuration(300).start();
        }

        @Override
        public void collapse() {
            ObjectAnimator.ofFloat(arrowView, View.ROTATION, 360, 180).setDuration(300).start();
        }
    }

    public class RecycledChildHolder extends ChildViewHolder {
        public ImageView thumbnail;
        public CheckBox checkBox;

        public RecycledChildHolder(View childView) {
            super(childView);
            thumbnail = itemView.findViewById(IdRes.iv_recycled_photo);
            checkBox = itemView.findViewById(IdRes.cb_select);
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public Checkable getCheckable() {
            // Exposes the checkbox so the base class can read and toggle its state.
            return checkBox;
        }

        @Override
        public void onClick(View v) {
            // Checkbox clicks go to the base class's check handling, and other taps open the
            // preview when a listener is set.
            if (checkBox == v) {
                super.onClick(v);
            } else if (listener != null) {
                int flatPosition = getAdapterPosition();
                ExpandableListPosition elp = expandableList.getExpandableListPosition(flatPosition);
                if (listener != null) {
                    RecycledPhotoInfo info = (RecycledPhotoInfo) expandableList.groups.get(elp.groupPos).items.get(elp.childPos);
                    PhotoRecycleBinActivity activity = ((PhotoRecycleBinActivity.AdapterListener) listener).activity;
                    Intent intent = new Intent(activity, RecycledPhotoPreviewActivity.class);
                    // The preview activity receives only the uuid, under the "recycled_photo_uuid"
                    // key.
                    intent.putExtra("recycled_photo_uuid", info.uuid);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
