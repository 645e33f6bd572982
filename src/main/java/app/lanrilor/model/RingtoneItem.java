/*
 * Holds a ringtone's display name, its URI and a playable Ringtone handle.
 */
package app.lanrilor.model;

import android.media.Ringtone;
import android.net.Uri;

public class RingtoneItem {
    public String name;
    public Uri uri;
    public Ringtone ringtone;
}
