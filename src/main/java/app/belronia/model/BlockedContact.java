/*
 * Pairs a contact with the time it was blocked, as a plain holder with no logic.
 */
package app.belronia.model;

import com.jalmetix.boost.belronia.model.ContactInfo;

public class BlockedContact {
    public ContactInfo contact;
    public long blockTime;

    public BlockedContact(ContactInfo contact, long blockTime) {
        this.contact = contact;
        this.blockTime = blockTime;
    }
}
