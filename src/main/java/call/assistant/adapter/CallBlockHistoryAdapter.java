/*
 * Lists blocked-call records in a RecyclerView, showing each contact's avatar, name and block time
 * with a check box, and keeps the checked records in a set. A row tap calls the base adapter's
 * refreshItemSelection and then turns the owning activity's delete button on or off by whether
 * that set is empty. The items list is assigned from outside and may be null, which counts as zero
 * rows, and isSelectable flips a record's membership in the set.
 */
package call.assistant.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.belronia.ui.activity.CallBlockHistoryActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.belronia.model.BlockedContact;
import app.util2.ReminderUtils;
import app.selection.SelectableAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallBlockHistoryAdapter extends SelectableAdapter implements ThinkRecyclerView.EmptyChecker {

    public Context context;
    /**
     * Starts false, so a null or empty list reports empty at once until a caller sets loading.
     */
    public boolean loading = false;
    public List<BlockedContact> items;
    /**
     * Holds the checked records by BlockedContact equality; isSelectable adds and removes entries,
     * and each bind reads it to set the row's check box.
     */
    public Set<BlockedContact> selectedItems;
    /**
     * When non-null this must be a CallBlockHistoryActivity.SelectionChangeListener, because the
     * row click casts it to that type; while null, row taps do nothing.
     */
    public BlockHistoryChangeListener changeListener;

    public interface BlockHistoryChangeListener {
    }

    public CallBlockHistoryAdapter(Context context) {
        this.context = context;
        this.selectedItems = new HashSet<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.list_item_call_block_history, parent, false);
        return new CallBlockHistoryViewHolder(itemView);
    }

    @Override
    public boolean isEmpty() {
        // Empty only once loading is over and the list is null or has no rows, so the empty view
        // stays hidden during a load.
        return !loading && (this.items == null || this.items.isEmpty());
    }

    @Override
    public boolean isSelectable(int adapterPosition) {
        // With no rows there is nothing to toggle, so false is returned and the set is left as it
        // is.
        if (this.items == null || this.items.isEmpty()) {
            return false;
        }

        // Besides answering true, this flips membership: a record already in the set is removed,
        // otherwise it is added, so two calls on one position cancel out.
        BlockedContact contact = this.items.get(adapterPosition);
        if (selectedItems.contains(contact)) {
            selectedItems.remove(contact);
        } else {
            selectedItems.add(contact);
        }
        return true;
    }

    @Override
    public boolean hasSelection() {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallBlockHistoryViewHolder viewHolder = (CallBlockHistoryViewHolder) holder;
        BlockedContact blockedContact = this.items.get(position);
        // A non-null lookupKey is parsed as a URI and set straight on the image view; without one
        // the default avatar is set, which also replaces a recycled row's old image.
        if (blockedContact.contact.lookupKey != null) {
            Uri uri = Uri.parse(blockedContact.contact.lookupKey);
            viewHolder.avatarView.setImageURI(uri);
        } else {
            viewHolder.avatarView.setImageResource(DrawableRes.ic_default_avatar);
        }
        viewHolder.nameView.setText(blockedContact.contact.displayName);
        viewHolder.timeView.setText(ReminderUtils.formatMonthDayTime(blockedContact.blockTime));
        // Check state is taken from the set on every bind, so a recycled row never keeps another
        // record's tick.
        viewHolder.checkBox.setChecked(this.selectedItems.contains(blockedContact));
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position) {
        BlockedContact blockedContact = this.items.get(position);
        // Both hashes are ints, so the product wraps on overflow; a number hash of 3 and a
        // time-string hash of 5 give id 15. Records with the same number and blockTime get the
        // same id.
        return blockedContact.contact.number.hashCode() * String.valueOf(blockedContact.blockTime).hashCode();
    }

    public class CallBlockHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView timeView;
        public ImageView avatarView;
        public CheckBox checkBox;

        public CallBlockHistoryViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(IdRes.iv_contact);
            nameView = itemView.findViewById(IdRes.tv_name);
            TextView countView = itemView.findViewById(IdRes.tv_count);
            timeView = itemView.findViewById(IdRes.tv_time);
            checkBox = itemView.findViewById(IdRes.cb_pick);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            CallBlockHistoryAdapter adapter = CallBlockHistoryAdapter.this;
            // getAdapterPosition gives -1 for a row being removed, and the upper bound drops taps
            // on a list that has since shrunk.
            if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
                if (adapter.changeListener != null) {
                    BlockedContact contact = adapter.items.get(adapterPosition);
                    CallBlockHistoryActivity.SelectionChangeListener listener = (CallBlockHistoryActivity.SelectionChangeListener) adapter.changeListener;
                    // The set size that decides the button state is read only after this call
                    // returns.
                    adapter.refreshItemSelection(adapterPosition);

                    if (adapter.selectedItems.size() > 0) {
                        listener.activity.deleteButton.setEnabled(true);
                    } else {
                        listener.activity.deleteButton.setEnabled(false);
                    }
                }
            }
        }
    }
}
