/*
 * Shows folder paths as numbered text rows in a RecyclerView, one row per EmptyFolderItem. The
 * count, id and bind calls all read the public items list directly, so whoever changes that list
 * must also notify the adapter.
 */
package app.clean.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.emptyfolder.model.EmptyFolderItem;

import java.util.ArrayList;
import java.util.List;

public class CleanedPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EmptyFolderItem> items = new ArrayList<>();

    public CleanedPathAdapter() {
        // Stable ids let RecyclerView match rows across updates by the id from getItemId rather
        // than by position.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        String itemPath = items.get(position).path;
        // The id is the hash of the path, so a row keeps its id when its position changes.
        return itemPath.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_cleaned_path, parent, false);
        return new PathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PathViewHolder pathViewHolder = (PathViewHolder) holder;
        // Numbering starts at 1: position 0 with path /mnt/a shows 1)/mnt/a followed by a newline.
        String pathText = "" + (position + 1) + ")" + items.get(position).path;
        pathViewHolder.pathView.setText(pathText + "\n");
    }

    public class PathViewHolder extends RecyclerView.ViewHolder {
        public TextView pathView;

        public PathViewHolder(View itemView) {
            super(itemView);
            pathView = itemView.findViewById(IdRes.tv_path);
        }
    }

}
