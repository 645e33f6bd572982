/*
 * Backs a grouped list of duplicate files, where each DuplicateGroup supplies a header row and one
 * child row per file, and tracks how many files are selected and their total size. Selection lives
 * in each group's selectedFiles set; selectDuplicatesOnly and updateSelectionStats rebuild the
 * counters from those sets, while a checkbox click adjusts them one step at a time. Every counter
 * change is reported to the listener through updateActionButton, and a click elsewhere on a file
 * row asks the listener to open that file.
 */
package app.duplicatefiles.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.duplicatefiles.model.DuplicateGroup;
import app.ui.grouplist.GroupedAdapter;

import com.jalmetix.boost.elvifen.model.FileInfo;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.Set;

public class DuplicateFilesAdapter  extends GroupedAdapter implements ThinkRecyclerView.EmptyChecker {

    /**
     * Kept equal to the number of selected files over all groups; selectedSize likewise sums each
     * selected file's fileSize.
     */
    public int selectedCount = 0;
    public long selectedSize = 0;
    public AdapterListener listener;
    public Activity activity;

    public DuplicateFilesAdapter(Activity activity) {
        super(null);
        // Ids below come from sizes and paths, so the same file keeps its id when the list is
        // rebuilt.
        setHasStableIds(true);
        this.activity = activity;
    }

    @Override
    public int getChildCount(Object o) {
        DuplicateGroup group = (DuplicateGroup) o;
        return group.files.size();
    }

    @Override
    public long getItemId(int position) {
        // Items of type 1 all share one fixed id
        if (getItemViewType(position) == 1) {
            return -2137403731;
        }

        ItemPosition itemPosition = getItemPosition(position);
        DuplicateGroup group = (DuplicateGroup) getGroup(itemPosition.groupIndex);
        // A negative child index marks the group header; e.g. size 2048 gives the hash of the
        // string "2048".
        if (itemPosition.childIndex < 0) {
            return String.valueOf(group.size).hashCode();
        }
        return group.files.get(itemPosition.childIndex).filePath.hashCode();
    }

    /**
     * Selects every file of each group except the first one.
     */
    public void selectDuplicatesOnly() {
        for (int i = 0; i < getGroupCount(); i++) {
            DuplicateGroup group = (DuplicateGroup) getGroup(i);

            group.selectedFiles.clear();
            // Starting at index 1 keeps the first file of each group unselected; a group of 3 gets
            // 2 selected.
            for (int j = 1, groupSize = group.files.size(); j < groupSize; j++) {
                group.selectedFiles.add(group.files.get(j));
            }
        }

        updateSelectionStats();
    }

    public final void updateSelectionStats() {
        // Counters restart from zero and are summed over every group, so any earlier incremental
        // drift is discarded.
        this.selectedCount = 0;
        this.selectedSize = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            DuplicateGroup group = (DuplicateGroup) getGroup(i);
            Set<FileInfo> fs = group.selectedFiles;
            for (FileInfo f : fs) {
                this.selectedSize += f.fileSize;
            }

            this.selectedCount += fs.size();
        }
        updateActionButton();
    }

    public final void updateActionButton() {
        if (this.listener != null) {
            listener.onUpdateActionButton(this.selectedCount, this.selectedSize);
        }
    }

    @Override
    public boolean isEmpty() {
        return mItemCount == 0;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DuplicateFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public ImageView playIcon;
        public TextView nameView;
        public TextView dateView;
        public TextView sizeView;
        public CheckBox checkBox;

        public DuplicateFileViewHolder(View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(R.id.iv_icon);
            this.playIcon = itemView.findViewById(R.id.iv_play);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.dateView = itemView.findViewById(R.id.tv_date);
            this.sizeView = itemView.findViewById(R.id.tv_size);
            this.checkBox = itemView.findViewById(R.id.v_check_box);

            this.checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == this.checkBox) {
                ItemPosition itemPosition = getItemPosition(getAdapterPosition());
                DuplicateGroup group = (DuplicateGroup) getGroup(itemPosition.groupIndex);
                // Skips header rows and positions that no longer point at a file of the group.
                if (group == null || itemPosition.childIndex < 0 || itemPosition.childIndex >= group.files.size()) {
                    return;
                }
                FileInfo file = group.files.get(itemPosition.childIndex);
                if (group.selectedFiles.contains(file)) {
                    group.selectedFiles.remove(file);
                    // This incremental step matches what updateSelectionStats would compute from
                    // the sets.
                    selectedCount--;
                    selectedSize -= file.fileSize;
                } else {
                    group.selectedFiles.add(file);
                    selectedCount++;
                    selectedSize += file.fileSize;
                }
                // Every row is redrawn after the toggle.
                notifyDataSetChanged();
                updateActionButton();
            } else {
                // Clicks anywhere else on the row open the file instead of toggling its selection.
                ItemPosition itemPosition = getItemPosition(getAdapterPosition());
                DuplicateGroup group = (DuplicateGroup) getGroup(itemPosition.groupIndex);
                if (group == null || itemPosition.childIndex < 0 || itemPosition.childIndex >= group.files.size()) {
                    return;
                }
                FileInfo file = group.files.get(itemPosition.childIndex);
                // Without a listener the click does nothing.
                if (listener != null) {
                    listener.onOpenFile(file);
                }
            }
        }
    }

    public interface AdapterListener {
        void onOpenFile(FileInfo file);
        void onUpdateActionButton(int selectedCount, long selectedSize);
    }
}
