/*
 * Feeds a RecyclerView with found files, filters them by file category and tracks which ones the
 * user has selected. allFiles holds the full list, and setFilterType copies the matching entries
 * into displayFiles, which every position-based method reads. selectedFiles is cleared on each
 * filter change. Row taps open a file-info dialog, and checkbox touches go through
 * handleCheckClick, which either opens a confirmation dialog or toggles the selection. Both
 * dialogs are hosted by the activity of the ScanElviFenActivity.ItemListener that adapterListener
 * must be. allFiles and displayFiles must be set before setFilterType is called.
 */
package app.elvifen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.elvifen.scan.FileTypeRegistry;
import app.util4.TextFormats;
import app.util.CommonUtils;
import app.selection.SelectableAdapter;
import com.jalmetix.boost.elvifen.model.FileInfo;
import com.jalmetix.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;


import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElviFenAdapter extends SelectableAdapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {
    /**
     * Used to load thumbnails and passed to FileTypeRegistry.getIcon for the other file types.
     */
    public Activity activity;
    /**
     * Must be a ScanElviFenActivity.ItemListener, because both click paths cast it; while it is
     * null, row taps and checkbox touches do nothing.
     */
    public AdapterListener adapterListener;
    /**
     * Full result list; setFilterType reads it but never changes it.
     */
    public List<FileInfo> allFiles;
    /**
     * Filtered view of allFiles that positions, item ids and binding all index into; setFilterType
     * clears and refills it in place.
     */
    public List<FileInfo> displayFiles;
    /**
     * Last id passed to setFilterType, with 0 meaning all files.
     */
    public int filterType = 0;
    /**
     * Files checked by the user, matched through FileInfo's equals and hashCode; a row shows as
     * checked when its file is in this set.
     */
    public Set<FileInfo> selectedFiles;

    public interface AdapterListener {
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox checkBox;
        public ImageView playIcon;
        public TextView nameView;
        public TextView pathView;
        public ImageView thumbnailView;
        public TextView sizeView;

        class SelectTouchListener implements View.OnTouchListener {
            SelectTouchListener() {
            }

            /**
             * Acts on the down event only and returns true, so the CheckBox does not handle that
             * touch itself; its checked state comes solely from selectedFiles in onBindViewHolder.
             * Other actions return false.
             */
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                ElviFenAdapter.handleCheckClick(ElviFenAdapter.this, FileViewHolder.this.getAdapterPosition());
                return true;
            }
        }

        /**
         * The whole row is clickable for the info dialog, while the CheckBox gets a touch listener
         * instead of a click listener, so selection always goes through handleCheckClick.
         */
        @SuppressLint("ClickableViewAccessibility")
        public FileViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = itemView.findViewById(IdRes.iv_icon);
            this.playIcon = itemView.findViewById(IdRes.iv_play);
            this.nameView = itemView.findViewById(IdRes.tv_name);
            this.pathView = itemView.findViewById(IdRes.tv_path);
            this.sizeView = itemView.findViewById(IdRes.tv_size);
            this.checkBox = itemView.findViewById(IdRes.cb_select);
            itemView.setOnClickListener(this);
            this.checkBox.setOnTouchListener(new SelectTouchListener());
        }

        @Override
        public void onClick(View v) {
            ElviFenAdapter adapter = ElviFenAdapter.this;
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // rebound or removed; the bounds check below ignores such taps.
            int position = getAdapterPosition();
            if (adapter.adapterListener != null && position >= 0 && position < adapter.getItemCount()) {
                AdapterListener listener = adapter.adapterListener;
                FileInfo item = adapter.displayFiles.get(position);
                ScanElviFenActivity.ItemListener itemListener = (ScanElviFenActivity.ItemListener) listener;
                if (position >= 0 && position < adapter.getItemCount()) {
                    ScanElviFenActivity.FileInfoDialogFragment fileInfoDialogFragment = new ScanElviFenActivity.FileInfoDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_file_info", item);
                    fileInfoDialogFragment.setArguments(bundle);
                    // The file travels as a Parcelable under key_file_info for the dialog to show.
                    fileInfoDialogFragment.showHost(itemListener.activity, "CheckFileDialogFragment");
                }
            }
        }
    }

    /**
     * Shared entry point for checkbox touches; position comes from getAdapterPosition and may be
     * -1, which the range check drops.
     */
    public static void handleCheckClick(ElviFenAdapter adapter, int position) {
        if (adapter.adapterListener != null && position >= 0 && position < adapter.getItemCount()) {
            AdapterListener listener = adapter.adapterListener;
            FileInfo item = adapter.displayFiles.get(position);
            ScanElviFenActivity.ItemListener itemListener = (ScanElviFenActivity.ItemListener) listener;
            if (position >= 0 && position < adapter.getItemCount()) {
                // An unselected file asks first; a selected one is toggled directly
                if (adapter.selectedFiles == null || adapter.selectedFiles.isEmpty() || !adapter.selectedFiles.contains(item)) {
                    // Hands the file and its position to the dialog under key_file_info and
                    // key_adapter_position; this path leaves selectedFiles unchanged.
                    ScanElviFenActivity.ToggleDeleteDialogFragment toggleDeleteDialogFragment = new ScanElviFenActivity.ToggleDeleteDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_file_info", item);
                    bundle.putInt("key_adapter_position", position);
                    toggleDeleteDialogFragment.setArguments(bundle);
                    toggleDeleteDialogFragment.showHost(itemListener.activity, "CheckFileDialogFragment");
                } else {
                    // A file that is already selected is unchecked at once; toggleSelect redraws
                    // the row and notifies the selection listener.
                    adapter.toggleSelect(position);
                }
            }
        }
    }

    /**
     * Rebuilds displayFiles from allFiles for the filter id, keeping the order of allFiles. Id 0
     * keeps every file, ids 1 to 7 keep files whose FileTypeRegistry category (looked up from
     * mimeType) matches that case, and any other id leaves the list empty. For example, id 4 keeps
     * categories 13, 14, 15, 10 and 11, while id 3 keeps only category 2.
     */
    public void setFilterType(int id) {
        this.filterType = id;
        this.displayFiles.clear();
        switch (id) {
            case 0:
                this.displayFiles.addAll(allFiles);
                break;
            case 1:
                for (FileInfo item : allFiles) {
                    if (FileTypeRegistry.getCategory(item.mimeType) == 9) {
                        this.displayFiles.add(item);
                    }
                }
                break;
            case 2:
                for (FileInfo item : allFiles) {
                    if (FileTypeRegistry.getCategory(item.mimeType) == 12) {
                        this.displayFiles.add(item);
                    }
                }
                break;
            case 3:
                for (FileInfo item : allFiles) {
                    if (FileTypeRegistry.getCategory(item.mimeType) == 2) {
                        this.displayFiles.add(item);
                    }
                }
                break;
            case 4:
                for (FileInfo item : allFiles) {
                    int fileType = FileTypeRegistry.getCategory(item.mimeType);
                    if (fileType == 13 || fileType == 14 || fileType == 15 || fileType == 10 || fileType == 11) {
                        this.displayFiles.add(item);
                    }
                }
                break;
            case 5:
                for (FileInfo item : allFiles) {
                    if (FileTypeRegistry.getCategory(item.mimeType) == 5) {
                        this.displayFiles.add(item);
                    }
                }
                break;
            case 6:
                for (FileInfo item : allFiles) {
                    if (FileTypeRegistry.getCategory(item.mimeType) == 1) {
                        this.displayFiles.add(item);
                    }
                }
                break;
            case 7:
                for (FileInfo item : allFiles) {
                    int category = FileTypeRegistry.getCategory(item.mimeType);
                    if (category == 16 || category == 3 || category == 6 || category == 7 || category == 8 || category == 4) {
                        this.displayFiles.add(item);
                    }
                }
                break;
        }
        // Selections are dropped on every filter change, so no file outside the new list stays
        // selected without being visible.
        this.selectedFiles.clear();
        // A full refresh, because the list may change in both length and content.
        notifyDataSetChanged();
    }

    public  ElviFenAdapter(Activity activity) {
        this.activity = activity;
        this.selectedFiles = new HashSet();
        // Works with getItemId, which derives each id from the file path.
        setHasStableIds(true);
    }

    @Override
    public boolean isEmpty() {
        // Answers ThinkRecyclerView.EmptyChecker; returns true when displayFiles is null or empty.
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return this.displayFiles == null ? 0 : this.displayFiles.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of filePath, so a row keeps its id across filter changes as long as
        // its path is the same.
        return (long) this.displayFiles.get(position).filePath.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_big_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        FileInfo bfi = this.displayFiles.get(position);
        FileViewHolder holder = (FileViewHolder) vh;
        // Category 9 and 12 files get a thumbnail loaded from the file itself, and only category
        // 12 shows the play overlay; all other files get FileTypeRegistry's icon for their mime
        // type.
        int fileCategory = FileTypeRegistry.getCategory(bfi.mimeType);
        if (fileCategory == 9) {
            CommonUtils.getActivityRequests(this.activity).load(new File(bfi.filePath))
                    .centerCrop().placeholder(DrawableRes.ic_vector_doc_image).into(holder.thumbnailView);
            // playIcon visibility is set on every branch because recycled holders keep the
            // previous row's state.
            holder.playIcon.setVisibility(View.GONE);
        } else if (fileCategory == 12) {
            CommonUtils.getActivityRequests(this.activity).load(new File(bfi.filePath))
                    .centerCrop().placeholder(DrawableRes.ic_vector_doc_video).into(holder.thumbnailView);
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnailView.setImageDrawable(FileTypeRegistry.getIcon(this.activity, bfi.mimeType));
            holder.playIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(bfi.getDisplayName());
        // Shows the parent folder, so "/sdcard/Movies/a.mp4" becomes "/sdcard/Movies". filePath
        // must contain a '/', since substring throws when lastIndexOf returns -1.
        holder.pathView.setText(bfi.filePath.substring(0, bfi.filePath.lastIndexOf("/")));
        holder.sizeView.setText(TextFormats.formatFileSize(bfi.fileSize));
        // The checked state is derived again from selectedFiles on every bind, which is how a
        // toggle becomes visible after notifyItemChanged.
        holder.checkBox.setChecked(this.selectedFiles.contains(bfi));
    }

    @Override
    public boolean hasSelection() {
        return this.selectedFiles != null && !this.selectedFiles.isEmpty();
    }

    @Override
    public boolean isSelectable(int position) {
        // Valid positions run from 0 to one less than the size of displayFiles.
        return this.displayFiles != null && position >= 0 && position < this.displayFiles.size();
    }

    /**
     * Toggles the file at the position, redraws its row and tells the selection listener.
     */
    public void toggleSelect(int position) {
        // The redraw and listener call run only when doToggleSelect reports a change.
        if (doToggleSelect(position)) {
            notifyItemChanged(position);
            notifyListener();
        }
    }

    /**
     * Adds every displayed file to selectedFiles without notifying anyone; returns false and
     * changes nothing when the list is null or empty.
     */
    public boolean doSelectAll() {
        if (this.displayFiles == null || this.displayFiles.isEmpty()) {
            return false;
        }
        this.selectedFiles.addAll(this.displayFiles);
        return true;
    }

    /**
     * Flips membership of the file at the position and returns true; returns false only for a null
     * or empty list. position must lie within displayFiles, since get is not range-checked here.
     */
    public boolean doToggleSelect(int position) {
        if (this.displayFiles == null || this.displayFiles.isEmpty()) {
            return false;
        }
        FileInfo item = this.displayFiles.get(position);
        if (this.selectedFiles.contains(item)) {
            this.selectedFiles.remove(item);
        } else {
            this.selectedFiles.add(item);
        }
        return true;
    }
}
