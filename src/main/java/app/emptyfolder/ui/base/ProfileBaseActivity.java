/*
 * Base activity that ties a screen to a profile id. onCreate reads the id from the launching
 * intent, and each start-activity override copies it into outgoing intents that lack one. A local
 * broadcast named "profile_id_changed" finishes the activity; its receiver is registered in
 * onCreate and unregistered in onDestroy through the application context.
 */
package app.emptyfolder.ui.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.Logger;
import app.ui.mvp.base.MvpView;
import app.ui.activity.BaseActivity;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

public abstract class ProfileBaseActivity<P extends MvpView> extends BaseActivity<P> implements ProgressDialogFragment.ListenerProvider {
    public static final Logger LOG = Logger.getLogger(ProfileBaseActivity.class);

    public long profileId;
    public BroadcastReceiver profileChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any profile change closes the screen, whatever the intent contains.
            finish();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    // Passes the current profile id on to started activities that don't carry one
    public final void attachProfileId(Intent intent) {
        // Zero means "no profile" on both sides. An intent that already carries a non-zero id
        // keeps it, and an activity with no profile adds nothing.
        if (intent.getLongExtra("profile_id",0L) == 0L && profileId != 0L) {
            intent.putExtra("profile_id", profileId);
        }
    }

    /**
     * All four start overrides call attachProfileId before delegating; a start path that skipped
     * this call would lose the profile.
     */
    @Override
    public void startActivity(Intent intent) {
        attachProfileId(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        attachProfileId(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @TargetApi(16)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        attachProfileId(intent);
        super.startActivity(intent, options);
    }

    @TargetApi(16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        attachProfileId(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set while the base class runs its
        // own onCreate.
        if (getIntent() != null) {
            profileId = getIntent().getLongExtra("profile_id", 0L);
        }

        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(profileChangeReceiver,
                new IntentFilter("profile_id_changed"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(profileChangeReceiver);
        super.onDestroy();
    }
}
