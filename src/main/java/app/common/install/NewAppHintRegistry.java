package app.common.install;

import android.content.Context;

/**
 * Package change hints of the antivirus realtime check.
 */
public class NewAppHintRegistry {

    /**
     * Told of installed and upgraded packages; each returns true when it showed something to the
     * user for that package.
     */
    public interface AppChangeListener {
        boolean onAppAdded(Context context, String packageName, boolean newInstall);

        boolean onAppUpgraded(Context context, String packageName, boolean newInstall);

        boolean onNonScannedAppUpgraded(Context context, String packageName, boolean newInstall);
    }
}
