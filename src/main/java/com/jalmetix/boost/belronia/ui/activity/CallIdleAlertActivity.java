/*
 * Alert shown after a call, offering call back, text, add to contacts, block and settings for the
 * caller passed to launch. launch packs the ContactInfo, blacklist flag and call time as extras.
 * handleIntent reads them on create and on each new intent, finishes at once if the intent or
 * contact is missing, and hides rows that do not apply. Each start runs a memory scan when
 * boosting is available, and onStop cancels it; a non-empty result shows a boost area whose button
 * cleans memory. Blocking goes through a confirm dialog and a background SaveContactsTask, which
 * onDestroy cancels and detaches.
 */
package com.jalmetix.boost.belronia.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.IdRes;
import app.LayoutRes;
import app.PluralResources;
import app.StringResources;
import app.torrenor.scan.ScanTask;
import app.belronia.data.update.SaveContactsTask;
import call.assistant.click.CleanMemoryAndFinishListener;
import app.util.CommonUtils;
import app.util2.ReminderUtils;
import app.ui.activity.BaseActivity;
import app.boost.main.util.ImageLoader;
import app.config.JalmeTixManager;
import app.boost.braviro.BraviRoManager;
import app.core.Logger;
import app.core.TaskExecutor;
import app.ads2.AdManager;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.braviro.model.RunningApp;
import com.welvelix.common.ui.view.FlashButton;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CallIdleAlertActivity extends BaseActivity implements View.OnClickListener {

    public static final Logger LOG = Logger.create(CallIdleAlertActivity.class);
    public ContactInfo contactInfo;
    public boolean isNumberInBlacklist = false;
    /**
     * Zero means no call time was given, and the time label then shows the current time instead.
     */
    public long callTime = 0;
    public LinearLayout blockNumberLayout;
    public View boostArea;
    public TextView boostSuggestView;
    public FlashButton boostButton;
    /**
     * Kept on the activity so onDestroy can cancel it; addToBlacklist sets it.
     */
    public SaveContactsTask addBlacklistTask;
    /**
     * Created in startBoostScan on each start and cancelled and cleared in onStop, so it lives
     * only while the screen is started.
     */
    public ScanTask scanTask;


    public static void launch(Context context, ContactInfo contactInfo, boolean isNumberInBlacklist, long callTime) {
        Intent launchIntent = new Intent(context, CallIdleAlertActivity.class);
        launchIntent.putExtra("contact_info", contactInfo);
        launchIntent.putExtra("is_number_in_blacklist", isNumberInBlacklist);
        launchIntent.putExtra("call_time", callTime);
        // NEW_TASK lets a non-activity context start this screen. CLEAR_TOP closes activities
        // above an existing instance, and when that instance is reused the new intent arrives
        // through onNewIntent.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Zero for both animations turns off the opening transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_call_idle);
        // handleIntent looks views up, so it must run after setContentView.
        this.handleIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A repeat launch re-reads the extras and rebinds every view and listener for the new
        // caller.
        this.handleIntent(newIntent);
    }

    @Override
    public void onDestroy() {
        if (addBlacklistTask != null) {
            addBlacklistTask.cancel(true);
            // The listener is cleared as well as the task cancelled, so the task no longer holds
            // this activity's callback.
            addBlacklistTask.listener = null;
            addBlacklistTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        AdManager.getInstance().preloadAd("NB_BelroNia");
        // The scan restarts on every start because onStop cancels it.
        this.startBoostScan();
    }

    @Override
    public void onStop() {
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        super.onStop();
    }

    public final void startBoostScan() {
        // When boosting is unavailable, no task is created and the boost area stays hidden.
        if (BraviRoManager.getInstance(this).isBoostAvailable()) {
            this.scanTask = new ScanTask(this);
            // The callback is attached before execute so results reach scanListener.
            this.scanTask.callback = scanListener;
            TaskExecutor.execute(this.scanTask, new Void[0]);
        }
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            LOG.info("intent is null");
            this.finish();
            return;
        }

        // getParcelableExtra returns null when the extra is absent, and that case finishes the
        // screen just below.
        this.contactInfo = intent.getParcelableExtra("contact_info");
        if (this.contactInfo == null) {
            LOG.info("ContactInfo is null");
            this.finish();
        } else {
            this.isNumberInBlacklist = intent.getBooleanExtra("is_number_in_blacklist", false);
            // A missing call_time reads as 0, which the time label treats as "now".
            this.callTime = intent.getLongExtra("call_time", 0);
            AnalyticsTracker.getInstance().checkInitialized();
            ImageView ivContact = this.findViewById(IdRes.iv_contact);
            TextView tvContact = this.findViewById(IdRes.tv_contact);
            TextView tvTime = this.findViewById(IdRes.tv_time);
            ImageView ivClose = this.findViewById(IdRes.iv_close);
            ImageView ivSetting = this.findViewById(IdRes.iv_setting);
            LinearLayout llAddContact = this.findViewById(IdRes.ll_add_contact);
            this.blockNumberLayout = this.findViewById(IdRes.ll_block_number);
            ImageView ivCallback = this.findViewById(IdRes.iv_callback);
            ImageView ivAddContact = this.findViewById(IdRes.iv_add_contact);
            ImageView ivBlockNumber = this.findViewById(IdRes.iv_block_number);
            ImageView ivMessage = this.findViewById(IdRes.iv_message);
            this.boostArea = this.findViewById(IdRes.v_boost_area);
            // The boost area is hidden again on each handled intent, and only showBoost makes it
            // visible.
            this.boostArea.setVisibility(View.GONE);
            this.boostSuggestView = this.boostArea.findViewById(IdRes.tv_charge_boost_suggest);
            this.boostButton = this.findViewById(IdRes.btn_boost);

            // The photo loads by lookup key only when one exists; otherwise the image view keeps
            // its layout default.
            if (!TextUtils.isEmpty(this.contactInfo.lookupKey)) {
                ImageLoader.with(this).load(this.contactInfo.lookupKey).into(ivContact);
            }
            tvContact.setText(this.contactInfo.displayName);
            // For example, with callTime 0 the label formats System.currentTimeMillis() instead of
            // the stored time.
            tvTime.setText(ReminderUtils.formatTime(callTime == 0 ? System.currentTimeMillis(): callTime));
            if (this.contactInfo.checked) {
                llAddContact.setVisibility(View.GONE);
            }

            // A number already in the blacklist gets no block row, the same state
            // addBlacklistListener leaves after a successful block.
            if (this.isNumberInBlacklist) {
                this.blockNumberLayout.setVisibility(View.GONE);
            }

            // This activity handles the clicks of all six buttons through onClick, by view id.
            ivClose.setOnClickListener(this);
            ivSetting.setOnClickListener(this);
            ivCallback.setOnClickListener(this);
            ivAddContact.setOnClickListener(this);
            ivBlockNumber.setOnClickListener(this);
            ivMessage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }

        int id = v.getId();
        // The actions that leave the app finish this alert after starting their intent, while
        // block keeps it open for the confirm dialog.
        if (id == IdRes.iv_close) {
            this.finish();
        } else if (id == IdRes.iv_setting) {
            AnalyticsTracker.getInstance().checkInitialized();
            JalmeTixManager actionIntentManager = JalmeTixManager.getInstance();
            // Settings opens through an intent built from a named action by the manager, not a
            // direct class reference.
            Intent intent = actionIntentManager.createActionIntent(this, "action_jump_feature_page_call_assistant");
            this.startActivity(intent);
            this.finish();
        } else if (id == IdRes.iv_callback) {
            AnalyticsTracker.getInstance().checkInitialized();
            Intent callIntent = new Intent();
            // ACTION_CALL places the call directly rather than opening the dialer, and Android
            // requires the CALL_PHONE permission for it.
            callIntent.setAction(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(new StringBuilder().append("tel:").append(this.contactInfo.number).toString()));
            this.startActivity(callIntent);
            this.finish();
        } else if (id == IdRes.iv_add_contact) {
            AnalyticsTracker.getInstance().checkInitialized();
            // Opens the system insert-contact screen, with the caller's number put in the "phone"
            // extra.
            Intent intent = new Intent("android.intent.action.INSERT");
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            intent.putExtra("phone", this.contactInfo.number);
            this.startActivity(intent);
            this.finish();
        } else if (id == IdRes.iv_block_number) {
            AnalyticsTracker.getInstance().checkInitialized();
            // Nothing is blocked here yet; only the dialog's positive button starts the save.
            CallIdleAlertActivity.ConfirmBlockNumberDialogFragment dialogFragment = new CallIdleAlertActivity.ConfirmBlockNumberDialogFragment();
            dialogFragment.showHost(this, "ConfirmBlockNumberDialogFragment");
        } else if (id == IdRes.iv_message) {
            AnalyticsTracker.getInstance().checkInitialized();
            Intent tmessage = new Intent("android.intent.action.SENDTO");
            // The smsto: scheme opens a messaging app addressed to the caller's number.
            tmessage.setData(Uri.parse(new StringBuilder().append("smsto:").append(this.contactInfo.number).toString()));
            this.startActivity(tmessage);
            this.finish();
        }
    }


    public final SaveContactsTask.OnSaveFinishedListener addBlacklistListener = new SaveContactsTask.OnSaveFinishedListener() {
        @Override
        public void onFinished() {
            // On completion the block row is hidden, so the buttons match a number that is now in
            // the blacklist, and a short toast follows.
            blockNumberLayout.setVisibility(View.GONE);
            Toast.makeText(CallIdleAlertActivity.this, StringResources.text_add_blacklist_success, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Static and given the activity explicitly, so the dialog can call it with its host. The task
     * saves only this contact in the background, and it is stored on the activity before execute
     * so onDestroy can reach it.
     */
    public static void addToBlacklist(CallIdleAlertActivity activity) {
        Set<ContactInfo> saveData = Collections.singleton(activity.contactInfo);
        activity.addBlacklistTask = new SaveContactsTask(activity, false, saveData);
        activity.addBlacklistTask.listener = activity.addBlacklistListener;
        TaskExecutor.execute(activity.addBlacklistTask, new Void[0]);
    }

    public static class ConfirmBlockNumberDialogFragment extends AlertDialogFragment<CallIdleAlertActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this.getContext());
            builder.setTitle(StringResources.title_add_contact_blacklist);
            builder.messageResId = StringResources.text_confirm_block_number;
            builder.setPositiveButton(StringResources.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The cast assumes the host is CallIdleAlertActivity, which holds because
                    // onClick shows this dialog on this activity.
                    CallIdleAlertActivity.addToBlacklist((CallIdleAlertActivity)ConfirmBlockNumberDialogFragment.this.getActivity());
                }
            });
            builder.setNegativeButton(StringResources.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Cancel only dismisses, so the block row stays visible.
                    ConfirmBlockNumberDialogFragment.this.dismissSafely(ConfirmBlockNumberDialogFragment.this.getActivity());
                }
            });
            return builder.create();
        }
    }


    /**
     * Scan results arrive here, and only the app list is used, to decide whether to show the boost
     * area.
     */
    public final ScanTask.ScanCallback scanListener = new ScanTask.ScanCallback() {
        @Override
        public void onScanComplete(long memoryToFree, boolean isAppMode, List<RunningApp> appAppList) {
            LOG.info("==> onScanComplete, memoryToFree: " + memoryToFree + ", isAppMode: " + isAppMode);
            showBoost(appAppList);
        }

        @Override
        public void onScanStart(String memory) {
            LOG.info("==> onScanStart");
        }
    };

    private void showBoost(List<RunningApp> appAppList) {
        // A null or empty app list leaves the boost area hidden, so the suggestion appears only
        // when there is something to free.
        if (appAppList != null && !appAppList.isEmpty()) {
            AnalyticsTracker.getInstance().checkInitialized();
            // The count is used both to pick the plural form and as its format argument, so three
            // apps passes 3 twice; the resulting text is parsed as HTML.
            this.boostSuggestView.setText(Html.fromHtml(this.getResources().getQuantityString(PluralResources.text_call_idle_boost_suggest, appAppList.size(), appAppList.size())));
            this.boostArea.setVisibility(View.VISIBLE);
            this.boostButton.setFlashEnabled(true);
            // The click listener receives the scanned list, so the cleanup acts on the same apps
            // that the suggestion counted.
            this.boostButton.setOnClickListener(new CleanMemoryAndFinishListener(this, appAppList));
        }
    }
}
