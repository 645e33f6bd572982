package app.telsara.data;

import android.content.Context;

import app.util.appchange.NewAppHintRegistry;

/**
 * Keeps config rows in step with installs and removals; every callback returns false.
 */
public class TelsaRaAppListener implements NewAppHintRegistry.AppChangeListener {
    public TelsaRaAppListener() {
    }

    @Override
    public boolean onAppInstalled(Context context, String str, boolean z) {
        TelsaRaRepository instance2 = TelsaRaRepository.getInstance(context);
        // A new install gets its row at once, with whitelist priority applied.
        instance2.addPackageConfig(str);
        return false;
    }

    @Override
    public boolean onAppRemoved(Context context, String str, boolean z) {
        TelsaRaRepository instance2 = TelsaRaRepository.getInstance(context);
        instance2.removePackageConfig(str);
        return false;
    }

    @Override
    public boolean onAppUpdated(Context context, String str, boolean z) {
        // Updates leave the existing config row unchanged.
        return false;
    }
}
