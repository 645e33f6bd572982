/*
 * Shows contacts as rows of avatar, name and number and hands row taps to a listener. The list and
 * the loading flag are set from outside; loading starts true, so the empty view stays hidden until
 * a caller clears it. Selection is off here, as isSelectable and hasSelection both return false,
 * and bindContactViewHolder is the step subclasses extend to add check-box state. Row ids are
 * stable and built from each contact's number and name.
 */
package call.assistant.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.util.CommonUtils;
import app.selection.SelectableAdapter;

import java.util.List;
import java.util.Objects;

public class ContactInfoAdapter extends SelectableAdapter implements ThinkRecyclerView.EmptyChecker {

    public Activity activity;
    public boolean loading = true;
    /**
     * May be null, which counts as zero rows; bind and id lookups index into it with no null
     * check, so they rely on the count being above zero.
     */
    public List<ContactInfo> contacts;
    public OnContactClickListener clickListener;

    public interface OnContactClickListener {
        void onContactClick(ContactInfoAdapter adapter, int position, ContactInfo contactInfo);
    }

    public ContactInfoAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids come from getItemId(), so number must be non-null there.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(LayoutRes.list_item_contact_info, parent, false);
        return new ContactInfoViewHolder(itemView);
    }

    @Override
    public boolean isEmpty() {
        return !loading && (this.contacts == null || this.contacts.isEmpty());
    }

    @Override
    public boolean isSelectable(int adapterPosition) {
        return false;
    }

    @Override
    public boolean hasSelection() {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContactViewHolder((ContactInfoViewHolder) holder, position);
    }

    public void bindContactViewHolder(ContactInfoViewHolder holder, int position) {
        ContactInfo contactInfo = this.contacts.get(position);
        // A non-empty lookupKey goes to the image request loader that CommonUtils returns for this
        // activity; otherwise the default drawable is set, which also clears a recycled row's
        // avatar.
        if (!TextUtils.isEmpty(contactInfo.lookupKey)) {
            CommonUtils.getActivityRequests(this.activity)
                    .load(contactInfo.lookupKey)
                    .into(holder.avatarView);
        } else {
            holder.avatarView.setImageResource(DrawableRes.ic_default_avatar);
        }

        // A contact with no name shows its number in the name slot as well as in the number slot.
        holder.nameView.setText(TextUtils.isEmpty(contactInfo.displayName) ? contactInfo.number : contactInfo.displayName);
        holder.numberView.setText(contactInfo.number);
    }

    @Override
    public int getItemCount() {
        return this.contacts == null ? 0 : this.contacts.size();
    }

    @Override
    public long getItemId(int position) {
        ContactInfo contactInfo = this.contacts.get(position);
        // The number hash fills the high 32 bits and the name hash (0 for null) the low 32 bits.
        return ((long) contactInfo.number.hashCode() << 32) | (Objects.hashCode(contactInfo.displayName) & 0xffffffffL);
    }

    public class ContactInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView numberView;
        public ImageView avatarView;
        /**
         * Looked up here but left as the layout has it; SelectableContactInfoAdapter shows and
         * ticks it.
         */
        public CheckBox checkBox;

        public ContactInfoViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(IdRes.iv_contact);
            nameView = itemView.findViewById(IdRes.tv_name);
            numberView = itemView.findViewById(IdRes.tv_number);
            checkBox = itemView.findViewById(IdRes.cb_pick);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClick(ContactInfoAdapter.this, getAdapterPosition());
        }
    }

    /**
     * Static so that the holder's click and any other caller go through one guarded path:
     * positions outside 0 to count minus 1, such as -1 for a row being removed, and a missing
     * listener are ignored.
     */
    public static void onItemClick(ContactInfoAdapter adapter, int position) {
        if (position >= 0 && position < adapter.getItemCount() && adapter.clickListener != null) {
            adapter.clickListener.onContactClick(adapter, position, adapter.contacts.get(position));
        }
    }
}
