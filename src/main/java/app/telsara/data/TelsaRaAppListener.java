/*
 * Keeps notification_clean_config in step with installs and removals: an installed package gets a
 * row through TelsaRaRepository.addPackageConfig, and a removed package loses its row. Updates
 * change nothing, the replacing flag is never read, and every callback returns false.
 */
package app.telsara.data;

import android.content.Context;

import app.util.appchange.NewAppHintRegistry;

public class TelsaRaAppListener implements NewAppHintRegistry.AppChangeListener {
    public TelsaRaAppListener() {
    }

    @Override
    public boolean onAppInstalled(Context context, String packageName, boolean replacing) {
        TelsaRaRepository repository = TelsaRaRepository.getInstance(context);
        repository.addPackageConfig(packageName);
        return false;
    }

    @Override
    public boolean onAppRemoved(Context context, String packageName, boolean replacing) {
        TelsaRaRepository repository = TelsaRaRepository.getInstance(context);
        repository.removePackageConfig(packageName);
        return false;
    }

    @Override
    public boolean onAppUpdated(Context context, String packageName, boolean replacing) {
        return false;
    }
}
