package app.optimize.boost.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.appchange.NewAppHintRegistry;

/**
 * Receives the package broadcasts (added, removed, replaced) and passes them to the listeners of
 * {@link NewAppHintRegistry}. An update sends removed and added with EXTRA_REPLACING before
 * PACKAGE_REPLACED, so the flag is passed on.
 */
public class AppChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (action == null || data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        NewAppHintRegistry registry = NewAppHintRegistry.getInstance();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            registry.notifyAppInstalled(context, packageName, replacing);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            registry.notifyAppRemoved(context, packageName, replacing);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            registry.notifyAppUpdated(context, packageName, replacing);
        }
    }
}
