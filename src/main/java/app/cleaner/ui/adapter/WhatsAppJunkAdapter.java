/*
 * Drives an expandable, checkable list of junk files grouped under JunkGroup headers with
 * MediaFile children. It keeps each group's selectedItems set and a running totalSize of selected
 * bytes in step with the checkboxes. Selection changes arrive through the header checkbox
 * (setGroupChecked), child checkboxes (onChildCheckChanged, registered as childCheckListener) and
 * setAllChecked; each updates both values, refreshes the affected rows and reports the total to
 * listener. The bind methods read selectedItems back to draw the tri-state header boxes and the
 * child boxes, and row clicks open the file according to junkType.
 */
package app.cleaner.ui.adapter;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.jalmetix.boost.mireria.ui.view.MireRiaPartialCheckBox;
import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.cleaner.core.R;
import app.util.expandable.ExpandableAdapter;
import app.util.expandable.holder.ChildViewHolder;
import app.util.expandable.holder.GroupViewHolder;
import app.util.expandable.model.ExpandableListPosition;
import app.util.expandable.listener.ChildCheckListener;
import app.share.files.MediaFileScanner;
import app.whatsapp.model.MediaFile;
import app.cleaner.data.FileOpenHelper;
import app.core.Logger;
import app.util4.TextFormats;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WhatsAppJunkAdapter extends ExpandableAdapter implements ChildCheckListener, ThinkRecyclerView.EmptyChecker {
    static {
        Logger.forClass(WhatsAppJunkAdapter.class);
    }

    /**
     * Sum of the sizes of the selected files. The selection methods keep it up to date step by
     * step, and recalculateTotalSize rebuilds it from scratch.
     */
    public long totalSize = 0;
    /**
     * Chooses the child icon and what a row click does, using the codes listed in
     * onBindChildViewHolder.
     */
    public int junkType;
    /**
     * Declared as JunkSelectionListener, but every call site casts it to the activity's
     * JunkAdapterListener, so any other implementation throws ClassCastException on the first
     * selection change.
     */
    public JunkSelectionListener listener;

    public WhatsAppJunkAdapter(List<JunkGroup> groups, int junkType) {
        super(groups);

        this.junkType = junkType;

        // Routes child checkbox toggles back into onChildCheckChanged so that totalSize and
        // selectedItems follow them.
        childCheckListener = this;
        // The stable ids come from getItemId, which hashes the group and child positions.
        setHasStableIds(true);

        // Seeds totalSize from any items already in selectedItems. listener is still null at this
        // point, so no callback fires yet.
        recalculateTotalSize();
    }

    /**
     * Selects or clears a whole group from its header row and ignores any position that is not a
     * header. Only files whose state actually flips change totalSize, so nothing is counted twice:
     * with sizes 10, 20 and 30 and the 20 already selected, selecting adds 10 + 30 = 40.
     */
    public static void setGroupChecked(WhatsAppJunkAdapter adapter, int flatPosition, boolean isSelected) {
        ExpandableListPosition elp = adapter.groupList.getExpandableListPosition(flatPosition);
        // Position type 2 is a group header
        if (elp.type != ExpandableListPosition.GROUP) {
            return;
        }

        JunkGroup group = (JunkGroup) adapter.groupList.groups.get(elp.groupPos);
        List<MediaFile> files = group.items;

        if (isSelected) {
            for (MediaFile file : files) {
                if (!group.selectedItems.contains(file)) {
                    adapter.totalSize += file.size;
                }
            }
            group.selectedItems.addAll(files);
        } else {
            for (MediaFile file : files) {
                if (group.selectedItems.contains(file)) {
                    adapter.totalSize -= file.size;
                }
            }
            group.selectedItems.removeAll(files);
        }
        // Rebinds the child rows that sit directly after the header. The header's own box is
        // already set by the click handler before this call.
        adapter.notifyItemRangeChanged(flatPosition + 1, files.size());

        if (adapter.listener != null) {
            ((WhatsAppCleanerJunkMessageActivity.JunkAdapterListener) adapter.listener).onSelectionChanged(adapter.totalSize, adapter.isAllSelected());
        }
    }

    /**
     * Works on items and skips null groups and null files. The listener gets isChecked as the
     * all-selected flag rather than a recomputed value.
     */
    public void setAllChecked(boolean isChecked) {
        if (groupList == null || groupList.groups == null) {
            return;
        }

        if (isChecked) {
            // Every item becomes selected, so count the size from zero.
            totalSize = 0L;
            for (ExpandableGroup expandableGroup : groupList.groups) {
                JunkGroup junkGroup = (JunkGroup) expandableGroup;
                if (junkGroup == null) {
                    continue;
                }
                List<MediaFile> items = junkGroup.items;
                junkGroup.selectedItems.addAll(items);

                for (MediaFile file : items) {
                    if (file == null) {
                        continue;
                    }
                    totalSize += file.size;
                }
            }
        } else {
            for (ExpandableGroup expandableGroup : groupList.groups) {
                JunkGroup junkGroup = (JunkGroup) expandableGroup;
                if (junkGroup == null) {
                    continue;
                }
                List<MediaFile> items = junkGroup.items;
                junkGroup.selectedItems.removeAll(items);

                for (MediaFile file : items) {
                    if (file == null) {
                        continue;
                    }
                    totalSize -= file.size;
                }
            }
            if (totalSize < 0L) {
                totalSize = 0L;
            }
        }

        // Reports isChecked directly as the all-selected flag instead of recomputing it.
        if (listener != null) {
            ((WhatsAppCleanerJunkMessageActivity.JunkAdapterListener) listener).onSelectionChanged(totalSize, isChecked);
        }
        // Any row may have changed, so the whole list is rebound.
        notifyDataSetChanged();
    }

    /**
     * Walks every flat position and calls collapseGroup on the helper for each position whose
     * group is flagged as not expanded in the helper's expanded array.
     */
    public void refreshCheckStates() {
        for (int i = 0; i < getItemCount(); i++) {
            ExpandableListPosition position = expandableHelper.groupList.getExpandableListPosition(i);
            if (!expandableHelper.groupList.expanded[position.groupPos]) {
                expandableHelper.collapseGroup(i);
            }
        }
    }

    /**
     * Merges the selected sets of all groups. The HashSet, using MediaFile's equals and hashCode,
     * keeps only one entry for a file that is selected in more than one group.
     */
    public Set<MediaFile> getAllSelectedFiles() {
        HashSet<MediaFile> selectedFiles = new HashSet<>();
        for (ExpandableGroup group : groupList.groups) {
            JunkGroup junkGroup = (JunkGroup) group;
            selectedFiles.addAll(junkGroup.selectedItems);
        }

        return selectedFiles;
    }

    /**
     * Compares only the sizes of items and selectedItems, not which files they contain. Null
     * groups and null lists are skipped; if every group is skipped the result is true. A missing
     * or empty group list gives false.
     */
    public final boolean isAllSelected() {
        if (groupList != null && groupList.groups != null && !groupList.groups.isEmpty()) {
            for (ExpandableGroup group : groupList.groups) {
                JunkGroup junkGroup = (JunkGroup) group;
                if (junkGroup == null) {
                    continue;
                }

                List<MediaFile> files = junkGroup.items;
                if (files == null || junkGroup.selectedItems == null) {
                    continue;
                }
                if (files.size() != junkGroup.selectedItems.size()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Recomputes the total size from the selected items of every group.
     */
    public void recalculateTotalSize() {
        // Expects non-null groups and selectedItems sets, unlike setAllChecked and isAllSelected,
        // which skip nulls.
        totalSize = 0;
        for (ExpandableGroup group : groupList.groups) {
            JunkGroup junkGroup = (JunkGroup) group;
            Set<MediaFile> items = junkGroup.selectedItems;

            for (MediaFile item : items) {
                totalSize += item.size;
            }
        }
        if (listener != null) {
            ((WhatsAppCleanerJunkMessageActivity.JunkAdapterListener) listener).onSelectionChanged(totalSize, isAllSelected());
        }
    }

    /**
     * Receives the state from before the toggle. If wasChecked is false, the child just became
     * selected, so it is added and its size is added; if true, it is removed and its size is
     * subtracted. Negative indexes are ignored.
     */
    @Override
    public void onChildCheckChanged(View view, boolean wasChecked, CheckedExpandableGroup group, int childIndex) {
        if (childIndex < 0) {
            return;
        }

        MediaFile item = (MediaFile) group.items.get(childIndex);
        JunkGroup junkGroup = (JunkGroup) group;

        if (!wasChecked) {
            junkGroup.selectedItems.add(item);
            totalSize += item.size;
        } else {
            junkGroup.selectedItems.remove(item);
            totalSize -= item.size;
        }

        // Rebinds the group header so its tri-state box reflects the new child state.
        int flatPosition = groupList.getFlatPosition(group);
        notifyItemChanged(flatPosition);

        if (listener != null) {
            ((WhatsAppCleanerJunkMessageActivity.JunkAdapterListener) listener).onSelectionChanged(totalSize, isAllSelected());
        }
    }

    @Override
    public long getItemId(int adapterPosition) {
        ExpandableListPosition listPosition = groupList.getExpandableListPosition(adapterPosition);
        long id = (listPosition.type == ExpandableListPosition.GROUP ?
                "group://" + listPosition.groupPos :
                "child://" + listPosition.groupPos + "/" + listPosition.childPos).hashCode();
        return id;
    }

    /**
     * Answers ThinkRecyclerView's empty check from the flat item count.
     */
    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        JunkGroupHolder groupHolder = (JunkGroupHolder) holder;
        JunkGroup junkGroup = (JunkGroup) group;
        // Only the first row in the flat list drops its divider.
        if (flatPosition == 0) {
            groupHolder.divider.setVisibility(View.GONE);
        } else {
            groupHolder.divider.setVisibility(View.VISIBLE);
        }
        // The 360 degrees for expanded and 180 for collapsed match the end angles of animateExpand
        // and animateCollapse.
        groupHolder.arrowView.setRotation(isGroupExpanded(group) ? 360.0F : 180.0F);
        if (TextUtils.isEmpty(junkGroup.title)) {
            groupHolder.titleView.setText("");
        } else {
            groupHolder.titleView.setText(junkGroup.title);
        }
        // Stops scanning once both a selected and an unselected child have been seen. For example,
        // items A and B with only A selected give state 3. An empty group never sets
        // hasUnselected, so it shows state 1.
        boolean hasUnselected = false;
        boolean hasSelected = false;
        List<MediaFile> items = group.items;
        for (MediaFile item : items) {
            if (!junkGroup.selectedItems.contains(item)) {
                hasUnselected = true;
            } else {
                hasSelected = true;
            }

            if (hasUnselected && hasSelected) {
                break;
            }
        }
        // Check states: 1 all selected, 3 partly selected, 2 none selected
        if (!hasUnselected) {
            groupHolder.checkBox.setCheckState(1);
        } else if (hasSelected) {
            groupHolder.checkBox.setCheckState(3);
        } else {
            groupHolder.checkBox.setCheckState(2);
        }

        // The header shows the size of every file in items, not only the selected ones.
        long totalSize = 0;
        List<MediaFile> files = junkGroup.items;
        for (MediaFile file : files) {
            if (file == null) {
                continue;
            }
            totalSize += file.size;
        }
        String totalSizeText = MediaFileScanner.getInstance().formatSize(totalSize);
        groupHolder.totalSizeText.setText(totalSizeText);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_whatsapp_junk_header, parent, false);
        return new JunkGroupHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        JunkChildHolder childHolder = (JunkChildHolder) holder;
        MediaFile item = (MediaFile) group.items.get(childIndex);
        // The last child of a group hides its divider.
        if (childIndex == group.getItemCount() - 1) {
            childHolder.divider.setVisibility(View.GONE);
        } else {
            childHolder.divider.setVisibility(View.VISIBLE);
        }
        childHolder.titleView.setText(item.name);
        childHolder.sizeView.setText(TextFormats.formatFileSize(item.size));

        // Junk types: 3 voice, 4 audio, 5 documents
        if (junkType == 3) {
            childHolder.imageView.setImageResource(R.drawable.ic_vector_icon_voice);
        } else if (junkType == 5) {
            childHolder.imageView.setImageResource(R.drawable.ic_vector_doc_default);
        } else if (junkType == 4) {
            childHolder.imageView.setImageResource(R.drawable.ic_vector_doc_audio);
        }

        // The child check state comes only from selectedItems, so a recycled holder shows the
        // current selection.
        if (((JunkGroup) group).selectedItems.contains(item)) {
            childHolder.checkBox.setCheckState(1);
        } else {
            childHolder.checkBox.setCheckState(2);
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_whatsapp_junk_msg, parent, false);
        return new JunkChildHolder(view);
    }

    public interface JunkSelectionListener {
        void onSelectionChanged(long totalSelectedSize, boolean allSelected);
    }

    public class JunkGroupHolder extends GroupViewHolder {
        public ImageView arrowView;
        public PartialCheckBox checkBox;
        public TextView titleView;
        public View divider;
        public AppCompatTextView totalSizeText;

        public JunkGroupHolder(View itemView) {
            super(itemView);

            arrowView = itemView.findViewById(R.id.iv_arrow);
            titleView = itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.v_divider);
            checkBox = itemView.findViewById(R.id.cb_select);
            totalSizeText = itemView.findViewById(R.id.tv_junk_header_total_size);

            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Partly selected (3) and unselected (2) both move to fully selected; only a fully
            // selected group (1) is cleared. The box is set here because setGroupChecked does not
            // rebind the header row. Any other click goes to GroupViewHolder's own handling.
            if (v == checkBox) {
                int checkState = checkBox.getCheckState();
                if (checkState == 3 || checkState == 2) {
                    checkBox.setCheckState(1);
                    WhatsAppJunkAdapter.setGroupChecked(WhatsAppJunkAdapter.this, getAdapterPosition(), true);
                } else {
                    checkBox.setCheckState(2);
                    WhatsAppJunkAdapter.setGroupChecked(WhatsAppJunkAdapter.this, getAdapterPosition(), false);
                }
            } else {
                super.onClick(v);
            }
        }

        @Override
        public void animateExpand() {
            // Turns the arrow from the collapsed angle to the expanded one over 300 ms;
            // animateCollapse runs the reverse.
            ObjectAnimator.ofFloat(arrowView, View.ROTATION, 180.0F, 360.0F).setDuration(300).start();
        }

        @Override
        public void animateCollapse() {
            ObjectAnimator.ofFloat(arrowView, View.ROTATION, 360.0F, 180.0F).setDuration(300).start();
        }
    }

    public class JunkChildHolder extends ChildViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public TextView sizeView;
        public MireRiaPartialCheckBox checkBox;
        public TextView titleView;
        public ImageView imageView;
        public View divider;

        public JunkChildHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.pcb_state);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
            divider = itemView.findViewById(R.id.v_divider);
        }

        /**
         * Hands ChildViewHolder this checkbox as the Checkable it works with.
         */
        @Override
        public Checkable getCheckable() {
            return checkBox;
        }

        @Override
        public void onClick(View v) {
            // A checkbox click is passed to ChildViewHolder. A row click needs a listener and a
            // laid-out position, and a header position is ignored.
            if (v == checkBox) {
                super.onClick(v);
            } else if (v == itemView && listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                ExpandableListPosition position = groupList.getExpandableListPosition(getAdapterPosition());
                if (position.type == ExpandableListPosition.GROUP) {
                    return;
                }

                List<MediaFile> items = groupList.groups.get(position.groupPos).items;
                WhatsAppCleanerJunkMessageActivity.JunkAdapterListener callback = (WhatsAppCleanerJunkMessageActivity.JunkAdapterListener) listener;
                MediaFile item = items.get(position.childPos);
                WhatsAppCleanerJunkMessageActivity.LOG.log("==> onClickItem");
                // Voice and audio rows play the file, except when the activity's sourceFrom is 1,
                // where a toast hint is shown instead. Document rows open the file, and other junk
                // types do nothing.
                if (junkType == 3 || junkType == 4) {
                    WhatsAppCleanerJunkMessageActivity activity = callback.activity;
                    if (activity.sourceFrom == 1) {
                        Toast.makeText(activity, R.string.hint_open_wechat_voice, Toast.LENGTH_SHORT).show();
                    } else {
                        FileOpenHelper.playAudio(activity, item.file);
                    }
                } else if (junkType == 5) {
                    FileOpenHelper.openDocument(callback.activity, item.file);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only logs. Returning false leaves the long press unconsumed.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                ExpandableListPosition position = groupList.getExpandableListPosition(getAdapterPosition());
                if (position.type == ExpandableListPosition.GROUP) {
                    return false;
                }

                WhatsAppCleanerJunkMessageActivity.LOG.log("==> onLongClickItem");
            }
            return false;
        }
    }
}
