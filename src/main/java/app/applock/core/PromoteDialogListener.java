/*
 * Receives the result of an app suggestion load and opens the promote-app-lock dialog with the
 * suggested packages; the full app list and any error reason are ignored.
 */
package app.applock.core;

import android.content.Context;

import com.jalmetix.boost.applock.ui.activity.PromoteAppLockDialogActivity;

import app.applock.task.AppSuggestionLoadTask;
import app.info.PackageKey;

import java.util.List;
import java.util.Set;

public class PromoteDialogListener implements AppSuggestionLoadTask.Listener {

    public final AppLockManager manager;

    public PromoteDialogListener(AppLockManager manager){
        this.manager=manager;
    }

    @Override
    public void onResult(List<PackageKey> totalApps, Set<PackageKey> suggestedApps) {
        Context context = this.manager.appContext;
        PromoteAppLockDialogActivity.show(context, suggestedApps);
    }

    @Override
    public void onError(String reason) {

    }
}
