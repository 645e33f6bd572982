/*
 * Queries the device contacts provider to turn phone numbers into ContactInfo entries with a
 * display name and photo thumbnail URI, and normalizes numbers for storage. Entries with a known
 * contact name get checked set to true, while unnamed ones use the number as their name.
 * fillContactDetails and lookupContacts are static synchronized, so they share the class lock and
 * never run at the same time.
 */
package app.belronia.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.jalmetix.boost.belronia.model.ContactInfo;

import app.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactsHelper {
    public static final Logger LOG = Logger.forTag(ContactsHelper.class.getSimpleName());

    /**
     * Updates the given entries in place and returns the same list. Each number is looked up
     * through PhoneLookup. When several rows match, the loop visits all of them and the last row's
     * values win. A match stores the thumbnail URI in lookupKey. Only a non-empty display name
     * replaces displayName and sets checked, and unmatched entries are left as they were.
     */
    public static synchronized List<ContactInfo> fillContactDetails(Context context, List<ContactInfo> contactInfos) {
        ContentResolver resolver = context.getContentResolver();
        for (ContactInfo contactInfo : contactInfos) {
            String number = contactInfo.number;
            final Uri baseUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = resolver.query(baseUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String displayName = cursor.getString(
                            cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                    String thumbUriStr = cursor.getString(
                            cursor.getColumnIndex(PhoneLookup.PHOTO_THUMBNAIL_URI));
                    // An empty number changes nothing, even when the lookup returned rows.
                    if (!TextUtils.isEmpty(number)) {
                        if (TextUtils.isEmpty(displayName)) {
                            contactInfo.lookupKey = thumbUriStr;
                        } else {
                            contactInfo.displayName = displayName;
                            contactInfo.lookupKey = thumbUriStr;
                            contactInfo.checked = true;
                        }
                    }
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return contactInfos;
    }

    /**
     * Returns one entry per phone row, sorted by display name ascending, so a contact with two
     * numbers appears twice. Rows with an empty number are skipped, and a null or empty cursor
     * gives an empty list.
     */
    static public List<ContactInfo> loadAllContacts(Context context) {
        List<ContactInfo> allContacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI, Phone.DATA1};
        String sortOrder = Phone.DISPLAY_NAME + " ASC";

        Cursor cursor = resolver.query(Phone.CONTENT_URI, projection, null, null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String displayName = cursor.getString(
                        cursor.getColumnIndex(Phone.DISPLAY_NAME));
                String thumbUriStr = cursor.getString(
                        cursor.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI));
                String number = cursor.getString(
                        cursor.getColumnIndex(Phone.DATA1));
                if (!TextUtils.isEmpty(number)) {
                    ContactInfo contactInfo;
                    if (TextUtils.isEmpty(displayName)) {
                        contactInfo = new ContactInfo(number, number, thumbUriStr);
                    } else {
                        contactInfo = new ContactInfo(displayName, number, thumbUriStr);
                        contactInfo.checked = true;
                    }

                    allContacts.add(contactInfo);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return allContacts;
    }

    /**
     * Returns one new entry per non-empty input number, in input order, so the result can be
     * shorter than the input. Only the first matching row is used. A number with no match still
     * gets an entry named by the number, with a null thumbnail.
     */
    static public synchronized List<ContactInfo> lookupContacts(Context context, List<String> normalizePhoneNumberList) {
        List<ContactInfo> fullContactList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        for (String number : normalizePhoneNumberList) {
            if (TextUtils.isEmpty(number)) {
                continue;
            }

            final Uri baseUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

            Cursor cursor = resolver.query(baseUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(
                        cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                String thumbUriStr = cursor.getString(
                        cursor.getColumnIndex(PhoneLookup.PHOTO_THUMBNAIL_URI));
                // Always true here, because empty numbers were skipped above.
                if (!TextUtils.isEmpty(number)) {
                    ContactInfo contactInfo;
                    if (TextUtils.isEmpty(displayName)) {
                        contactInfo = new ContactInfo(number, number, thumbUriStr);
                    } else {
                        contactInfo = new ContactInfo(displayName, number, thumbUriStr);
                        contactInfo.checked = true;
                    }
                    fullContactList.add(contactInfo);
                }
            } else {
                fullContactList.add(new ContactInfo(number, number, null));
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return fullContactList;
    }

    /**
     * True when PhoneLookup finds at least one row for the number. Only the display name column is
     * requested, and any query error is logged and reported as false.
     */
    public static boolean isContactExists(Context context, String number) {
        boolean isExisted = false;
        ContentResolver resolver = context.getContentResolver();
        final Uri baseUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = resolver.query(baseUri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                isExisted = true;
            }
        } catch (Exception e) {
            LOG.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExisted;
    }

    /**
     * Strips hyphens and spaces only, so other characters such as + or parentheses stay; for
     * example "+1 555-123 4567" becomes "+15551234567". Null or empty input is returned unchanged.
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String formatNum;
        formatNum = number.replace("-", "");
        formatNum = formatNum.replaceAll(" ", "");
        return formatNum;
    }
}
