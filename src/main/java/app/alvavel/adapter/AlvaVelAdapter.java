/*
 * Drives a grouped RecyclerView of similar photos, with a header row that first shows scan
 * progress and then the total scanned size. Group rows show the date of the group's first photo
 * and a remove button, and child cells show a thumbnail, a selection box and a flag on the group's
 * best photo. The scanning flag switches the list from read-only to selectable: once
 * setScanProgress clears it, selection boxes, remove buttons and photo taps become active.
 * Selection lives in each PhotoGroup's selectedPhotos set, while selectedCount and selectedSize
 * are running totals that feed the clean button on the host activity.
 */
package app.alvavel.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.jalmetix.boost.alvavel.ui.activity.AlvaVelMainActivity;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ui.grouplist.HeaderGroupedAdapter;
import app.alvavel.AlvaVelConfig;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.util.CommonUtils;
import app.util.datetime.TimeUtils;
import app.util4.TextFormats;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlvaVelAdapter extends HeaderGroupedAdapter {
    /**
     * Cast to AlvaVelMainActivity.MainListener wherever it is used, to reach the activity; while
     * null, clean-button updates, photo opening and the group clean dialog are all skipped.
     */
    public AlvaVelListener listener;

    /**
     * Scopes thumbnail load requests to this activity and supplies the context for the debug-info
     * setting.
     */
    public Activity hostActivity;

    /**
     * Starts true and only setScanProgress clears it; while true, bind methods hide selection
     * boxes and remove buttons, photo taps do nothing, and setGroups2 skips recomputing totals.
     */
    public boolean scanning = true;
    /**
     * Running totals over every group's selection: updateSelectionTotals rebuilds them from
     * scratch, and selection-box taps adjust them by one item at a time.
     */
    public int selectedCount = 0;
    public long selectedSize = 0;

    public AlvaVelAdapter(Activity activity) {
        super(null);
        this.hostActivity = activity;
        // Stable ids come from getItemId, which hashes group names and photo file paths.
        setHasStableIds(true);

        ScanState scanState = new ScanState();
        scanState.isScanning = true;
        scanState.scannedCount = 0;
        // The header starts in scanning mode at zero progress.
        setHeader(scanState);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_similar_photos_items_header, parent, false);
        return new SizeHeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, Object header) {
        SizeHeaderHolder sizeHeaderHolder = (SizeHeaderHolder) holder;

        ScanState scanState = (ScanState) header;
        // While scanning, scannedCount is shown followed by "%", so it reads as a percentage;
        // afterwards formatFileSize splits the total byte count into a number and a unit shown in
        // separate views.
        if (scanState.isScanning) {
            sizeHeaderHolder.sizeText.setText(String.valueOf(scanState.scannedCount));
            sizeHeaderHolder.sizeUnitText.setText("%");
            sizeHeaderHolder.statusText.setText(StringResources.scanning);
        } else {
            androidx.core.util.Pair<String, String> size = TimeUtils.formatFileSize(scanState.scannedSize);
            sizeHeaderHolder.sizeText.setText(size.first);
            sizeHeaderHolder.sizeUnitText.setText(size.second);
            sizeHeaderHolder.statusText.setText(StringResources.photos_totally);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_similar_photo_group, parent, false);
        return new SimilarGroupHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        SimilarGroupHolder groupHolder = (SimilarGroupHolder) holder;

        PhotoGroup group = (PhotoGroup) mGroups.get(groupPosition);
        // Short date style for the current locale, applied to the timestamp of the group's first
        // photo.
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        groupHolder.titleText.setText(format.format(new Date(group.getFirstDateTime())));

        // The remove button only makes sense once selection is possible, so it stays hidden during
        // the scan.
        if (scanning) {
            groupHolder.removeButton.setVisibility(View.GONE);
        } else {
            groupHolder.removeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.grid_item_similar_photo, parent, false);
        return new AlvaVelHolder(view);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childIndex) {
        AlvaVelHolder photoHolder = (AlvaVelHolder) holder;

        PhotoGroup group = (PhotoGroup) mGroups.get(groupPosition);
        PhotoItem item = group.photos.get(childIndex);

        // Load thumbnail
        CommonUtils.getActivityRequests(hostActivity)
                .load(item.file)
                .placeholder(new BitmapDrawable(hostActivity.getResources(), item.thumbnail))
                .into(photoHolder.photoView);

        // After scanning, the box image reflects whether this exact item is in the group's
        // selectedPhotos set.
        if (!scanning) {
            boolean checked = group.selectedPhotos.contains(item);
            if (checked) {
                photoHolder.selectBox.setImageResource(DrawableRes.ic_menu_checked);
            } else {
                photoHolder.selectBox.setImageResource(DrawableRes.ic_similar_photo_unchecked);
            }
            photoHolder.selectBox.setVisibility(View.VISIBLE);
        } else {
            photoHolder.selectBox.setVisibility(View.GONE);
        }

        // Compared by reference, so only the instance returned by getBestPhoto gets the flag.
        PhotoItem bestPhoto = group.getBestPhoto();
        if (bestPhoto == item) {
            photoHolder.bestFlag.setVisibility(View.VISIBLE);
        } else {
            photoHolder.bestFlag.setVisibility(View.GONE);
        }

        // The debug line shows item.describe() only when the config setting is on.
        if (AlvaVelConfig.isShowDebugInfo(hostActivity)) {
            photoHolder.debugText.setText(item.describe());
        } else {
            photoHolder.debugText.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the scan as finished: replaces the header with a non-scanning ScanState carrying
     * totalSize, then clears scanning.
     */
    public void setScanProgress(long totalSize) {
        ScanState scanState = new ScanState();
        scanState.isScanning = false;
        scanState.scannedSize = totalSize;
        setHeader(scanState);

        scanning = false;
    }

    /**
     * Union of every group's selection; the HashSet keeps one copy of any item that equals an item
     * from another group.
     */
    public Set<PhotoItem> getSelectedPhotos() {
        Set<PhotoItem> photoItems = new HashSet<>();

        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            PhotoGroup group = (PhotoGroup) getGroup(i);
            photoItems.addAll(group.selectedPhotos);
        }

        return photoItems;
    }

    /**
     * Recomputes both totals from the groups, then refreshes the clean button. For example,
     * selections {2 MB, 3 MB} in one group and {1 MB} in another give a count of 3 and a size of 6
     * MB.
     */
    public void updateSelectionTotals() {
        selectedCount = 0;
        selectedSize = 0;
        int groupCount = getGroupCount();
        for (int i =0; i < groupCount; i++) {
            PhotoGroup group = (PhotoGroup) getGroup(i);
            Set<PhotoItem> photos = group.selectedPhotos;
            for (PhotoItem photoItem : photos) {
                selectedSize += photoItem.size;
            }
            selectedCount += photos.size();
        }
        updateCleanButton();
    }

    /**
     * With zero selected, the button shows the plain label, is disabled and the keep-best box is
     * unchecked; otherwise the label carries the count and formatted size.
     */
    public final void updateCleanButton() {
        if (listener != null) {
            AlvaVelMainActivity activity = ((AlvaVelMainActivity.MainListener) listener).activity;
            if (selectedCount <= 0) {
                activity.cleanButton.setText(StringResources.clean);
                activity.cleanButton.setEnabled(false);
                activity.keepBestCheckBox.setChecked(false);
            } else {
                activity.cleanButton.setText(activity.getString(StringResources.btn_clean_similar_photos, selectedCount, TextFormats.formatSize(selectedSize)));
                activity.cleanButton.setEnabled(true);
            }
        }
    }

    /**
     * Each group gets all of its photos selected and then loses its best photo, so a group of 4
     * ends with 3 selected; totals are then rebuilt.
     */
    public void selectAllExceptBest() {
        int groupCount = getGroupCount();
        for (int i =0; i < groupCount; i++) {
            PhotoGroup group = (PhotoGroup) getGroup(i);
            group.selectedPhotos.clear();
            group.selectedPhotos.addAll(group.photos);

            PhotoItem bestPhoto = group.getBestPhoto();
            group.selectedPhotos.remove(bestPhoto);
        }

        updateSelectionTotals();
    }

    /**
     * Replaces the group list, leaving it empty for null input, and recomputes totals only after
     * scanning has ended.
     */
    public void setGroups2(List<PhotoGroup> groups) {
        this.mGroups.clear();
        if (groups != null) {
            this.mGroups.addAll(groups);
        }

        updateItemCount();

        if (!scanning) {
            updateSelectionTotals();
        }
    }

    /**
     * Shifts the position past the header, maps it to a group and child, and hashes either the
     * group name (negative child index, a group row) or the photo's absolute path; the header gets
     * one fixed id.
     */
    @Override
    public long getItemId(int position) {
        // Item type 1 is the header
        if (getItemType(position) == 1) {
            return -2137403731;
        }

        position -= getHeaderCount();

        ItemPosition pos = getItemPosition(position);
        PhotoGroup group = (PhotoGroup) getGroup(pos.groupIndex);
        int childIndex = pos.childIndex;

        return childIndex < 0 ? group.name.hashCode() : group.photos.get(childIndex).file.getAbsolutePath().hashCode();
    }

    @Override
    public int getChildCount(Object group) {
        return ((PhotoGroup) group).photos.size();
    }

    /**
     * Header payload: isScanning decides whether the header shows scannedCount or scannedSize.
     */
    public class ScanState {
        public boolean isScanning;
        public int scannedCount;
        public long scannedSize;
    }

    /**
     * Empty marker type; every use casts it to AlvaVelMainActivity.MainListener.
     */
    public interface AlvaVelListener {

    }

    public class SizeHeaderHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;
        public TextView sizeUnitText;
        public TextView statusText;

        public SizeHeaderHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(IdRes.tv_size);
            sizeUnitText = itemView.findViewById(IdRes.tv_size_unit);
            statusText = itemView.findViewById(IdRes.tv_status);
        }
    }

    /**
     * One listener serves both the selection box and the whole cell, and onClick tells them apart
     * by the view.
     */
    public class AlvaVelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView photoView;
        public ImageView selectBox;
        public ImageView bestFlag;
        public TextView debugText;

        public AlvaVelHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(IdRes.iv_photo);
            selectBox = itemView.findViewById(IdRes.iv_select);
            bestFlag = itemView.findViewById(IdRes.iv_flag_best);
            debugText = itemView.findViewById(IdRes.tv_debug);
            selectBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == selectBox) {
                // Subtracting the header count gives the position getItemPosition expects, the
                // same mapping getItemId uses.
                int pos = (getAdapterPosition() - getHeaderCount());
                ItemPosition itemPosition = getItemPosition(pos);
                PhotoGroup group = (PhotoGroup) getGroup(itemPosition.groupIndex);
                if (group == null) {
                    return ;
                }
                int childIndex = itemPosition.childIndex;
                // Returns early for a negative index (a group row) or one past the group's photos,
                // which can happen when positions are stale.
                if (childIndex < 0 || childIndex >= group.photos.size()) {
                    return;
                }

                // Invert select status of photo
                PhotoItem item = group.photos.get(childIndex);
                Set<PhotoItem> selectedPhotos = group.selectedPhotos;
                boolean selected = selectedPhotos.contains(item);
                // Toggles membership and adjusts the running totals by this item alone instead of
                // rescanning all groups.
                if (selected) {
                    selectedPhotos.remove(item);

                    selectedCount --;
                    selectedSize -= item.size;
                } else {
                    selectedPhotos.add(item);

                    selectedCount ++;
                    selectedSize += item.size;
                }

                // A full rebind redraws every selection box image, then the clean button is
                // refreshed.
                notifyDataSetChanged();

                updateCleanButton();
            } else {
                int pos = getAdapterPosition();

                // Opening the viewer needs the group and child index, and it is allowed only after
                // scanning; 27 is passed as given.
                if (!scanning) {
                    int adapterPos = pos - getHeaderCount();
                    ItemPosition itemPosition = getItemPosition(adapterPos);
                    PhotoGroup group = (PhotoGroup) getGroup(itemPosition.groupIndex);
                    if (group == null) {
                        return;
                    }

                    int childIndex = itemPosition.childIndex;
                    if (childIndex < 0 || childIndex >= group.photos.size()) {
                        return;
                    }

                    PhotoItem item = group.photos.get(childIndex);
                    if (listener != null) {
                        AlvaVelImageViewActivity.startImageView(
                                ((AlvaVelMainActivity.MainListener) listener).activity,
                                27,
                                group, childIndex);
                    }
                }
            }
        }
    }

    /**
     * Group row holder; only the remove button is wired for clicks.
     */
    public class SimilarGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public View removeButton;

        public SimilarGroupHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(IdRes.tv_title);
            removeButton = itemView.findViewById(IdRes.btn_remove_selected);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == removeButton) {
                int pos = (getAdapterPosition() - getHeaderCount());
                ItemPosition itemPosition = getItemPosition(pos);
                PhotoGroup group = (PhotoGroup) getGroup(itemPosition.groupIndex);
                if (group == null) {
                    return;
                }

                if (listener != null) {
                    int groupPosition = itemPosition.groupIndex;
                    AlvaVelMainActivity activity = ((AlvaVelMainActivity.MainListener) listener).activity;
                    // With a non-empty selection, sums its sizes and opens the confirmation dialog
                    // with the group position, count and size as arguments; with no selection the
                    // tap does nothing.
                    if (!group.selectedPhotos.isEmpty()) {
                        long size = 0;
                        Set<PhotoItem> selectedPhotos = group.selectedPhotos;
                        for (PhotoItem photoItem : selectedPhotos) {
                            size += photoItem.size;
                        }
                        int count = selectedPhotos.size();
                        AlvaVelMainActivity.ConfirmCleanDialogFragment dialog = new AlvaVelMainActivity.ConfirmCleanDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("clean_group", true);
                        bundle.putInt("group_position", groupPosition);
                        bundle.putInt("count", count);
                        bundle.putLong("size", size);
                        dialog.setArguments(bundle);
                        dialog.showHost(activity, "ConfirmCleanPhotosDialogFragment");
                    }
                }
            }
        }
    }
}
