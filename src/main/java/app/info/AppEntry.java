/*
 * Describes one installed app by package name and system flag, with a label and display name
 * filled lazily by loadLabel from the PackageManager. Sorting puts system apps before the others,
 * then orders by display name, label or package name, whichever is set first. Equality and hashing
 * use only the package name and the system flag, so loading a label never changes an entry's
 * identity in a set or map.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.Logger;
import app.util.CommonUtils;

import java.util.Objects;

public class AppEntry implements Comparable {

    public static final Logger LOG = Logger.forClass(AppEntry.class);

    public boolean system;
    public String packageName;
    public String label;
    public String displayName;

    public AppEntry(String packageName, boolean system) {
        this.packageName = packageName;
        this.system = system;
    }

    public AppEntry(long timestamp, String packageName, boolean system) {
        this.packageName = packageName;
        this.system = system;
    }

    /**
     * Looks the label up only while it is still null. If the package is not found, the error is
     * logged and label stays null, so a later call tries again. displayName is set only for a
     * non-empty label.
     */
    public void loadLabel(Context context) {
        if(label != null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error(e);
            return;
        }
        label = packageManager.getApplicationLabel(info).toString();
        if(!TextUtils.isEmpty(label)) {
            displayName = CommonUtils.toPinyin(label);
        }
    }

    @Override
    public int compareTo(@NonNull Object o) {
        AppEntry info = (AppEntry)o;
        // The arguments are reversed so that true sorts first: with this.system true and
        // info.system false, Boolean.compare(false, true) is -1, which places the system entry
        // earlier.
        int cmpResult = Boolean.compare(info.system, system);
        if(cmpResult == 0) {
            String src = this.displayName;
            if (src == null) {
                src = this.label;
                if (src == null) {
                    src = this.packageName;
                }
            }
            String dest = info.displayName;
            if (dest == null) {
                dest = info.label;
                if (dest == null) {
                    dest = info.packageName;
                }
            }
            // The two sides may fall back to different fields, for example one entry's display
            // name compared with another's package name.
            cmpResult = src.compareTo(dest);
        }
        return cmpResult;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AppEntry appInfo = (AppEntry) obj;
        return system == appInfo.system &&
                Objects.equals(packageName, appInfo.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, system);
    }

}
