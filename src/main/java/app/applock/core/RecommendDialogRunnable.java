/*
 * Starts the recommend-to-lock dialog for one package, passing the app's name and package name as
 * extras; NewAppLockHintListener posts it, so the start happens on that listener's handler thread.
 */
package app.applock.core;

import android.content.Context;
import android.content.Intent;

import com.jalmetix.boost.applock.ui.activity.RecommendToLockDialogActivity;

public class RecommendDialogRunnable implements Runnable{

    public final Context context;
    public final String appName;
    public final String packageName;

    /**
     * The listener argument is not kept; only the context and the two strings are stored.
     */
    public RecommendDialogRunnable(NewAppLockHintListener newAppLockHintListener, Context context, String appName, String packageName) {
        this.context=context;
        this.appName=appName;
        this.packageName=packageName;
    }

    @Override
    public void run() {
        Context context = this.context;
        String appName = this.appName;
        String packageName = this.packageName;
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, RecommendToLockDialogActivity.class);
        intent.putExtra("app_name", appName);
        intent.putExtra("package_name", packageName);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
