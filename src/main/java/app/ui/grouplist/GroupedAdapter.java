/*
 * Flattens a list of groups into RecyclerView rows: one row per group, followed by one row per
 * child, with the sizes taken from the subclass's getChildCount. getItemType and getItemPosition
 * walk the groups with a running offset to map a flat position back to a group or a child.
 * mItemCount caches the total that updateItemCount computes, so it must be refreshed after the
 * groups change. View creation and binding assume the adapter is a DuplicateFilesAdapter whose
 * groups are DuplicateGroup; group rows bind nothing here.
 */
package app.ui.grouplist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.jalmetix.boost.elvifen.model.FileInfo;

import app.DrawableRes;
import app.LayoutRes;
import app.elvifen.scan.FileTypeRegistry;
import app.duplicatefiles.model.DuplicateGroup;
import app.duplicatefiles.ui.adapter.DuplicateFilesAdapter;
import app.util.CommonUtils;
import app.util.datetime.TimeUtils;
import com.jalmetix.boost.common.glide.GlideRequest;
import app.util4.TextFormats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class GroupedAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    public List<G> mGroups;
    /**
     * Cached row count that getItemCount returns without recounting; it is stale until
     * updateItemCount runs.
     */
    public int mItemCount;

    private static final int ITEM_TYPE_GROUP = 1;
    private static final int ITEM_TYPE_CHILD = 2;

    public GroupedAdapter(@Nullable List<G> groups) {
        mGroups = new ArrayList<>();
        // mGroups has just been set to a new empty list, so the count computed here is 0.
        updateItemCount();
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public G getGroup(int groupPosition) {
        // Out-of-range indexes, including negative ones, give null instead of throwing.
        if (groupPosition >= 0 && groupPosition < mGroups.size()) {
            return mGroups.get(groupPosition);
        }
        return null;
    }

    public abstract int getChildCount(@NonNull G group);

    @Override
    public int getItemViewType(int position) {
        // Types 2 and 3 both become view type 2, so every child row uses the same holder kind.
        int type = getItemType(position);
        if (type == ITEM_TYPE_GROUP) {
            return ITEM_TYPE_GROUP;
        } else {
            return ITEM_TYPE_CHILD;
        }
    }

    /**
     * Returns 1 for a group, 2 for the first child of a group and 3 for any further child.
     */
    public int getItemType(int position) {
        // Example with groups of 2 and 0 children: position 0 is type 1, position 1 is type 2,
        // position 2 is type 3, position 3 is type 1 for the second group, and position 4 throws.
        int offset = 0;
        for (G group : mGroups) {
            if (position == offset) {
                return ITEM_TYPE_GROUP;
            }
            offset += 1;

            // The child count check matters for empty groups, where the next position belongs to
            // the following group rather than to a child.
            if (position == offset && getChildCount(group) > 0) {
                return ITEM_TYPE_CHILD;
            }

            offset += getChildCount(group);

            if (position < offset) {
                return 3;
            }
        }
        // Reached for positions at or past the total row count, and for every position when there
        // are no groups.
        throw new IllegalStateException("Could not find item type for item position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast throws ClassCastException for any subclass that is not a DuplicateFilesAdapter.
        // The holders are inner classes of that adapter, hence adapter.new.
        DuplicateFilesAdapter adapter = (DuplicateFilesAdapter) this;
        if (viewType == ITEM_TYPE_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_duplicate_files_header, parent, false);
            return adapter.new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_duplicate_files_child, parent, false);
            return adapter.new DuplicateFileViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemPosition itemPosition = getItemPosition(position);
        if (itemPosition.childIndex == -1) {
            // Group headers have nothing to bind
            return;
        }

        DuplicateFilesAdapter adapter = (DuplicateFilesAdapter) this;
        DuplicateFilesAdapter.DuplicateFileViewHolder childHolder = (DuplicateFilesAdapter.DuplicateFileViewHolder) holder;
        // The check box is ticked when the group's selectedFiles contains this FileInfo.
        DuplicateGroup group = (DuplicateGroup) adapter.getGroup(itemPosition.groupIndex);
        FileInfo fileInfo = group.files.get(itemPosition.childIndex);
        childHolder.checkBox.setChecked(group.selectedFiles.contains(fileInfo));

        int fileType = FileTypeRegistry.getCategory(fileInfo.mimeType);
        if (fileType == 9) {
            // Image: show a thumbnail of the file
            RequestBuilder<Drawable> request = CommonUtils.getRequestManager(adapter.activity).asDrawable();
            // Glide loads a thumbnail from the file path. The request is cast to GlideRequest to
            // set center crop and a placeholder, then it targets the icon view.
            request.load(new File(fileInfo.filePath));
            ((GlideRequest) request).centerCrop().placeholder(DrawableRes.ic_vector_doc_image).into(childHolder.iconView);
            // Each branch sets the play icon's visibility, because a recycled holder may still
            // show it from an earlier video row.
            childHolder.playIcon.setVisibility(View.GONE);
        } else if (fileType == 12) {
            // Video: show a thumbnail of the file and the video mark
            RequestBuilder<Drawable> request = CommonUtils.getRequestManager(adapter.activity).asDrawable();
            request.load(new File(fileInfo.filePath));
            ((GlideRequest) request).centerCrop().placeholder(DrawableRes.ic_vector_doc_video).into(childHolder.iconView);
            childHolder.playIcon.setVisibility(View.VISIBLE);
        } else {
            // Other categories get the icon that FileTypeRegistry returns for the MIME type
            // instead of a thumbnail.
            childHolder.iconView.setImageDrawable(FileTypeRegistry.getIcon(adapter.activity, fileInfo.mimeType));
            childHolder.playIcon.setVisibility(View.GONE);
        }
        childHolder.nameView.setText(fileInfo.getDisplayName());
        childHolder.sizeView.setText(TextFormats.formatFileSize(fileInfo.fileSize));
        childHolder.dateView.setText(TimeUtils.formatDateTime(adapter.activity, fileInfo.lastModified));
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Convert from possibly multi-layer item position to ItemPosition with group and child positions.
     */
    @NonNull
    public ItemPosition getItemPosition(int itemPosition) {
        // Walks the groups in the same way as getItemType. With groups of 2 and 3 children,
        // position 0 gives group 0 and child -1, position 2 gives group 0 and child 1, position 3
        // gives group 1 and child -1, and position 5 gives group 1 and child 1.
        ItemPosition position = new ItemPosition();
        int groupPosition = 0;
        int offset = 0;
        for (G group : mGroups) {
            if (itemPosition == offset) {
                position.childIndex = -1;
                position.groupIndex = groupPosition;
                return position;
            }
            offset += 1;

            int childPosition = itemPosition - offset;
            position.childIndex = childPosition;
            position.groupIndex = groupPosition;

            int childCount = getChildCount(group);
            if (childPosition < childCount) {
                return position;
            }

            offset += childCount;
            groupPosition += 1;
            position.groupIndex = groupPosition;
        }

        // A position past the last row leaves the loop with groupIndex equal to the group count
        // and childIndex holding the leftover (position 7 gives group 2 and child 3 in the example
        // above). With no groups, the result is group 0 and child -1.
        return position;
    }

    /**
     * Each group adds one row for itself plus one per child, so groups with 2 and 3 children give
     * 7. This must run after mGroups or any child count changes, because getItemCount returns the
     * cached value.
     */
    public final void updateItemCount() {
        int count = 0;
        for (G group : mGroups) {
            count += 1;
            count += getChildCount(group);
        }
        mItemCount = count;
    }

    /**
     * Inner class whose fields are filled in by getItemPosition.
     */
    public class ItemPosition {
        public int groupIndex;

        /**
         * Index of the item among a group's children. -1 if group.
         */
        public int childIndex = -1;
    }

}
