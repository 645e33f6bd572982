/*
 * Adds check boxes to the contact list: a set of chosen contacts is toggled through isSelectable
 * and read on each bind to tick the row.
 */
package call.assistant.adapter;

import android.app.Activity;
import android.view.View;

import com.jalmetix.boost.belronia.model.ContactInfo;

import java.util.HashSet;
import java.util.Set;

public class SelectableContactInfoAdapter extends ContactInfoAdapter {

    // Contacts currently checked
    public Set<ContactInfo> selectedContacts = new HashSet<>();

    public SelectableContactInfoAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void bindContactViewHolder(ContactInfoViewHolder holder, int position) {
        super.bindContactViewHolder(holder, position);

        final ContactInfo contactInfo = this.contacts.get(position);

        //选择项初始化
        holder.checkBox.setVisibility(View.VISIBLE);
        // Visibility and tick are both set on every bind, so recycled rows always match the set.
        holder.checkBox.setChecked(this.selectedContacts.contains(contactInfo));
    }

    @Override
    public boolean isSelectable(int adapterPosition) {
        if (this.contacts == null || this.contacts.isEmpty()) {
            return false;
        }

        // Flips membership: a contact already chosen is removed, otherwise it is added; a null or
        // empty list returns false and changes nothing.
        final ContactInfo contact = this.contacts.get(adapterPosition);
        if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
        } else {
            selectedContacts.add(contact);
        }
        return true;
    }

    @Override
    public long getItemId(int adapterPosition) {
        // Ids equal positions and read no contact fields, so a null number causes no trouble here,
        // but a row's id changes whenever rows above it are added or removed.
        return adapterPosition;
    }
}
