/*
 * Base for lock-screen activities that accept fingerprint unlock and then act on the unlock's
 * purpose. onCreate reads the purpose, an extra string and the stop-on-stop flag from the launch
 * intent. onStart schedules fingerprint authentication 500 ms later, and onStop cancels both the
 * pending start and any running authentication. onUnlockSucceeded then opens the app-lock main or
 * settings screen, unlocks an app, or sets LockTimingActivity.skipNextLock, depending on purpose.
 */
package app.applock.listener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.jalmetix.boost.applock.ui.activity.AppLockMainActivity;
import com.jalmetix.boost.applock.ui.activity.AppLockSettingsActivity;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.AppAnimations;
import app.StringResources;
import app.applock.core.AppLockManager;
import app.applock.core.FingerprintHelper;
import app.lock.settings.AppLockSettings;
import app.config.JalmeTixManager;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import app.fingerprint.FingerprintListener;

public abstract class LockScreenActivity2 extends BaseActivity {

    public static final Logger LOG = Logger.forClass(LockScreenActivity2.class);

    /**
     * Defaults to 1 and is replaced by the "purpose" intent extra, which also defaults to 1. Only
     * values 1 to 4 trigger an action in onUnlockSucceeded; any other value just marks the unlock
     * as completed.
     */
    public int purpose = 1;
    public String extraData;

    public boolean fingerprintEnabled = false;

    public boolean stopFingerprintOnStop = true; // True if fingerprint should be stopped on Activity.onStop()

    /**
     * Set by onUnlockSucceeded. finish() checks it, so a purpose 4 screen closes normally only
     * after a successful unlock.
     */
    public boolean unlockCompleted = false;

    /**
     * Built on the thread constructing the activity, so the delayed fingerprint start runs there.
     * onStop drops all of its pending callbacks.
     */
    private final Handler fingerprintHandler = new Handler();

    /**
     * Subclasses return the input view. It is hidden or shown by fingerprint state and shaken on a
     * failed fingerprint attempt.
     */
    public abstract View getInputView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fingerprintEnabled = AppLockSettings.isFingerprintUnlockEnabled(this);
        // Read the input
        purpose = getIntent().getIntExtra("purpose", 1);
        // Used only for purpose 3, as the argument to AppLockManager.unlockApp. It is null if the
        // launch intent has no "data" extra.
        extraData = getIntent().getStringExtra("data");
        this.stopFingerprintOnStop = getIntent().getBooleanExtra("stop_fingerprint", true);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate, so getInputView can return its view by
        // now. INVISIBLE keeps the view's layout space when fingerprint is off.
        getInputView().setVisibility(this.fingerprintEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (this.fingerprintEnabled) {
            // Posting through fingerprintHandler with a 500 ms delay lets an onStop inside that
            // window remove the start before authentication begins.
            fingerprintHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOG.debug("Fingerprint startIdentify");
                    FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(LockScreenActivity2.this);
                    fingerprintHelper.startAuthentication(new FingerprintListener() {
                        @Override
                        public void onListening() {
                            // onListening is handled as the success case. The unlock is recorded
                            // before finish(), so finish() takes the normal path even for purpose
                            // 4.
                            onUnlockSucceeded();
                            finish();
                        }

                        @Override
                        public void onStopped() {
                            // onStopped is handled as a failed attempt and shakes the input view.
                            shakeErrorView(LockScreenActivity2.this);
                        }

                        @Override
                        public void onError(int errorCount) {
                            // The too-many-tries toast shows only when the reported error count is
                            // exactly 1; other counts do nothing.
                            if (errorCount == 1) {
                                Toast.makeText(LockScreenActivity2.this,
                                        getString(StringResources.toast_try_too_many_with_fingerprint),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }, 500);
        }
    }

    @Override
    public void onStop() {
        // When the launch intent sets "stop_fingerprint" to false, neither the pending start nor
        // the running authentication is cancelled here.
        if (this.stopFingerprintOnStop) {
            fingerprintHandler.removeCallbacksAndMessages(null);
            if (this.fingerprintEnabled) {
                FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(this);
                fingerprintHelper.cancelAuthentication();
            }
        }

        super.onStop();
    }

    /**
     * Static and given the activity explicitly, so it can be called with any lock screen instance,
     * as the fingerprint callback does.
     */
    public static void shakeErrorView(LockScreenActivity2 activity) {
        Animation shake = AnimationUtils.loadAnimation(activity, AppAnimations.shake);
        activity.getInputView().startAnimation(shake);
    }


    @Override
    public void finish() {
        // Purpose 4: timed lock; leaving without unlocking goes back to the main screen
        if (!unlockCompleted && purpose == 4) {
            // Leaving a purpose 4 screen without unlocking calls the manager's createCallback and
            // starts MainActivity as a new task with CLEAR_TOP. super.finish() is not called on
            // this path.
            JalmeTixManager.getInstance().createCallback();
            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);

        } else {
            super.finish();
        }
    }

    /**
     * Marks the unlock done, cancels any running fingerprint authentication, then routes by
     * purpose. It does not finish the activity; the fingerprint callback calls finish() right
     * after it.
     */
    public final void onUnlockSucceeded() {
        unlockCompleted = true;

        if (this.fingerprintEnabled) {
            FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(this);
            fingerprintHelper.cancelAuthentication();
        }

        if (purpose == 1) {
            Intent intent = new Intent(this, AppLockMainActivity.class);
            startActivity(intent);

        } else if (purpose == 2) {
            Intent intent = new Intent(this, AppLockSettingsActivity.class);
            startActivity(intent);

        } else if (purpose == 3) {
            // Purpose 3 removes the lock from the app named by the "data" extra and confirms with
            // a toast.
            AppLockManager.getInstance(this).unlockApp(this.extraData);

            Toast.makeText(this, StringResources.toast_cancel_to_lock_succeed,
                    Toast.LENGTH_SHORT).show();

        } else if (purpose == 4) {
            // Purpose 4 only sets the shared flag. The next LockTimingActivity.onStart then clears
            // needLock instead of showing the lock screen again.
            LockTimingActivity.skipNextLock = true;
        }
    }

}
