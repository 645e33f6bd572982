/*
 * Battery saver screen that lists apps in a three-column grid with selection, fed by the bound
 * presenter through onCleanStart (loading state) and showJunkGroups (the apps and the preselected
 * suggestions). Every selection change updates the count and the hibernate button. With the
 * "auto_execute" extra, the button is also animated and then clicked on its own. A click runs a
 * permission chain: auto-execute goes straight to a temporary hibernate. Otherwise the overlay
 * permission is checked, then accessibility, and finally hibernateApps starts HibernateAppActivity
 * and finishes. A missing permission shows a dialog fragment. The clickedHibernate flag makes
 * onStart rerun the chain when the user returns from a settings screen.
 */
package com.jalmetix.boost.batterysaver.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.batterysaver.ui.presenter.BatterySaverMainPresenter;
import com.welvelix.common.ui.view.TitleBar;

import lib.boost.app.R;
import app.accessibility.PermissionGuideManager;
import app.dranero.button.DraneRoButtonAnimator;
import app.model.PackageItem;
import app.ui.applock.AppSelectAdapter;
import app.ui.junk.JunkMainView;
import app.ui.junk.JunkView;
import app.util.PermissionGuide;
import app.ui.activity.BaseActivity;
import app.selection.SelectableAdapter;
import app.util2.ReminderUtils;
import app.reminder.ReminderNotifier;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import lib.common.core.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@PresenterBinding(BatterySaverMainPresenter.class)
public class BatterySaverMainActivity extends BaseActivity<JunkMainView> implements JunkView, View.OnClickListener
{
    public static final Logger LOG14 = Logger.create(BatterySaverMainActivity.class);

    public AppSelectAdapter appAdapter;
    public TextView hibernatedCountText;
    public TextView appsCountText;
    public RecyclerView appsRecyclerView;
    public Button hibernateButton;
    public ProgressBar loadingProgress;
    /**
     * Becomes true on the first click and never resets, so every later onStart reruns
     * checkRequiredPermissions.
     */
    public boolean clickedHibernate = false;

    /**
     * A tap only asks the adapter to toggle the selection at that position. Count and button
     * updates happen in the selection listener.
     */
    public final AppSelectAdapter.OnItemClickListener itemClickAction = (adapter, position, app) ->
    {
        adapter.refreshItemSelection(position);
    };

    public final SelectableAdapter.SelectionListener adapterChangeListener = new SelectableAdapter.SelectionListener()
    {
        @Override
        public void onSelectionChanged(SelectableAdapter adapter)
        {
            // Example: three selected apps show "3", and the button text is formatted with 3 and
            // enabled.
            int hibernateCount = appAdapter.selectedPackages.size();
            hibernatedCountText.setText(String.valueOf(hibernateCount));

            if (hibernateCount > 0)
            {
                hibernateButton.setText(getString(R.string.btn_hibernate_apps, hibernateCount));
                hibernateButton.setEnabled(true);

                Intent startIntent = getIntent();
                // Under auto-execute, a mask is shown over the screen and the button is clicked
                // when its animation completes. This branch runs on every selection change with a
                // count above zero.
                if (startIntent != null && startIntent.getBooleanExtra("auto_execute", false))
                {
                    findViewById(R.id.fl_click_mask).setVisibility(View.VISIBLE);

                    DraneRoButtonAnimator.getInstance().startButtonAnimators(hibernateButton, () ->
                    {
                        // Skips the click if the button field is null when the animation callback
                        // arrives.
                        if (hibernateButton == null)
                        {
                            return;
                        }

                        hibernateButton.performClick();
                    });
                }
            }
            else
            {
                hibernateButton.setText(R.string.btn_hibernate);
                // With nothing selected, the button is disabled, so the permission chain cannot
                // start from an empty selection.
                hibernateButton.setEnabled(false);
            }
        }
    };

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver_main);

        hibernatedCountText = findViewById(R.id.tv_hibernated_count);
        appsCountText = findViewById(R.id.tv_apps_count);
        appsRecyclerView = findViewById(R.id.rv_apps);
        loadingProgress = findViewById(R.id.cpb_loading);
        hibernateButton = findViewById(R.id.btn_hibernate);
        hibernateButton.setOnClickListener(this);

        appAdapter = new AppSelectAdapter(this);
        appAdapter.setSelectionEnabled(true);
        appAdapter.listener = adapterChangeListener;
        appAdapter.itemClickListener = itemClickAction;

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        appsRecyclerView.setLayoutManager(layoutManager);
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setAdapter(appAdapter);

        // Configure the TitleBar
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, getString(R.string.title_battery_saver));
        configurer.setBackButton(v -> finish());
        // An empty extra-button list, so the bar shows only the title and the back button, which
        // finishes the activity.
        titleBar.buttons = buttons;
        configurer.apply();

        getPresenter().showNoJunk();

        ReminderNotifier.getInstance(this).cancelNotification(3);
        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ActivityUtils.onActivityStart(this);

        // Picks up the permission chain again after returning from a permission guide, but only
        // once a hibernate click has happened.
        if (clickedHibernate)
        {
            checkRequiredPermissions();
        }
    }

    @Override
    public void onCleanStart()
    {
        // Hides the list behind the progress indicator until showJunkGroups arrives.
        loadingProgress.setVisibility(View.VISIBLE);
        appsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showJunkGroups(List<PackageItem> packages, Set<PackageItem> suggestions)
    {
        loadingProgress.setVisibility(View.GONE);
        appsRecyclerView.setVisibility(View.VISIBLE);
        hibernateButton.setVisibility(View.VISIBLE);

        // The selection is cleared before notifyDataSetChanged so the rows redraw unselected. The
        // suggestions then become the selection, and notifyListener runs the selection callback.
        // Example: 10 packages with 4 suggestions show "/10" and "4", and the button is enabled.
        appAdapter.packages = packages;
        appAdapter.selectedPackages.clear();
        appAdapter.notifyDataSetChanged();

        appAdapter.selectedPackages.clear();
        appAdapter.selectedPackages.addAll(suggestions);
        appAdapter.notifyListener();

        // A null list shows "/0" rather than failing on size().
        appsCountText.setText(packages != null ? "/" + packages.size() : "/" + 0);
        hibernatedCountText.setText(String.valueOf(appAdapter.selectedPackages.size()));
    }

    public final void checkAccessibilityPermission()
    {
        if (!PermissionGuide.isAccessibilityGranted(BatterySaverMainActivity.this))
        {
            // The tag lookup and the isAdded() check decide whether a new dialog is added. A repeated
            // check therefore does not always stack another dialog.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("GrantAccessibilityDialogFragment");
            // The tag lookup keeps a second dialog from being added while one is already attached.
            if (fragment == null || !fragment.isAdded())
            {
                GrantAccessibilityDialog dialog = new GrantAccessibilityDialog();
                // Not cancelable, so the user must choose one of its two buttons. The argument
                // asks for the negative button to be shown.
                dialog.setCancelable(false);
                Bundle args = new Bundle();
                args.putBoolean("show_negative_button", true);
                dialog.setArguments(args);
                dialog.showHost(this, "GrantAccessibilityDialogFragment");
            }
        }
        else
        {
            // Accessibility is already granted, so hibernation proceeds directly.
            hibernateApps();
        }
    }

    public final void checkRequiredPermissions()
    {
        LOG14.log("==> checkRequiredPermissionsToRun");

        Intent startIntent = getIntent();
        // Auto-execute skips every permission check: it starts a temporary hibernate of the
        // current selection and closes this screen.
        if (startIntent != null && startIntent.getBooleanExtra("auto_execute", false))
        {
            HibernateAppActivity.startTempHibernate(this, appAdapter.selectedPackages);
            finish();
            return;
        }

        // Overlay permission is checked first. Accessibility is checked only after overlay is
        // granted.
        if (PermissionGuide.isOverlayGranted(BatterySaverMainActivity.this))
        {
            checkAccessibilityPermission();
        }
        else
        {
            LOG14.log("==> getFloatWindowPermission");

            if (!PermissionGuide.isOverlayGranted(BatterySaverMainActivity.this))
            {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("GrantFloatWindowDialogFragment");
                // The same tag guard as the accessibility dialog, applied to the overlay dialog.
                if (fragment == null || !fragment.isAdded())
                {
                    new GrantFloatWindowDialog().showHost(this, "GrantFloatWindowDialogFragment");
                }
            }
        }
    }

    public final void hibernateApps()
    {
        Set<PackageItem> selected = appAdapter.selectedPackages;
        // Hands the selected set to HibernateAppActivity, then finishes, so this screen is not
        // returned to.
        HibernateAppActivity.startBatterySaverHibernate(this, selected);

        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The selected count is passed through formatCountRange before being given to countParam.
        AnalyticsTracker.EventParams.countParam(ReminderUtils.formatCountRange(selected.size()));
        tracker.checkInitialized();

        finish();
    }

    @Override
    public void onClick(View v)
    {
        // Set before the id check, so any click routed here arms the onStart recheck.
        clickedHibernate = true;

        if (v.getId() == R.id.btn_hibernate)
        {
            checkRequiredPermissions();
        }
    }

    public static class GrantAccessibilityDialog extends AlertDialogFragment<BatterySaverMainActivity>
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());

            builder.setTitle(R.string.dialog_title_applock_grant_usage_access);
            builder.messageResId = R.string.dialog_msg_network_analysis_accessibility_access;
            // OK leads toward granting accessibility. Not now falls back to a temporary hibernate.
            builder.setPositiveButton(R.string.ok, this::onGrantClicked);
            builder.setNegativeButton(R.string.not_now, this::onCancelClicked);
            return builder.create();
        }

        public void onGrantClicked(DialogInterface dialog, int which)
        {
            BatterySaverMainActivity activity = (BatterySaverMainActivity)getActivity();
            if (activity != null)
            {
                // If access was granted in the meantime, hibernation starts at once. Otherwise the
                // guide opens with the guide manager's flowStep set to 1, and the flow resumes in
                // the activity's onStart on return.
                if (PermissionGuide.isAccessibilityGranted(activity))
                {
                    hibernateAfterGrant(activity);
                }
                else
                {
                    PermissionGuide.openAccessibilityGuide(activity);
                    PermissionGuideManager.getInstance(activity).flowStep = 1;
                    onHostChanged(activity);
                }
            }
        }

        public void onCancelClicked(DialogInterface dialog, int which)
        {
            BatterySaverMainActivity activity = (BatterySaverMainActivity) getActivity();
            if (activity != null)
            {
                // Continues without accessibility by starting a temporary hibernate of the
                // selection, then closes the screen.
                HibernateAppActivity.startTempHibernate(activity, activity.appAdapter.selectedPackages);
                activity.finish();
            }
        }

        @Override
        public void onStart()
        {
            super.onStart();

            Context context = getContext();
            if (context != null)
            {
                // Recolours the negative button once the dialog exists, which is why this runs
                // after super.onStart().
                Button cancelButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    public static class GrantFloatWindowDialog extends AlertDialogFragment<BatterySaverMainActivity>
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Uses a custom layout with the title hidden, and wires its own buttons instead of the
            // builder's.
            View onlyOneLineView = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            ((ImageView)onlyOneLineView.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_attention);
            ((ImageView)onlyOneLineView.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView)onlyOneLineView.findViewById(R.id.tv_desc)).setText(R.string.dialog_msg_network_analysis_permission);

            Button negative = onlyOneLineView.findViewById(R.id.btn_negative);
            negative.setText(R.string.not_now);
            negative.setOnClickListener(this::onNegativeClicked);

            Button positive = onlyOneLineView.findViewById(R.id.btn_positive);
            positive.setText(R.string.th_continue);
            positive.setOnClickListener(this::onPositiveClicked);

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.titleMode = View.GONE;

            builder.customView = onlyOneLineView;
            return builder.create();
        }

        public void onNegativeClicked(View button)
        {
            BatterySaverMainActivity activity = (BatterySaverMainActivity) getActivity();
            if (activity != null)
            {
                // Declining overlay access still runs a temporary hibernate of the selection and
                // closes the screen.
                HibernateAppActivity.startTempHibernate(activity, activity.appAdapter.selectedPackages);
                activity.finish();
                onHostChanged(activity);
            }
        }

        public void onPositiveClicked(View button)
        {
            BatterySaverMainActivity activity = (BatterySaverMainActivity) getActivity();
            // If overlay access is already granted, the chain continues to the accessibility
            // check. Otherwise the overlay guide opens, and onStart resumes the chain on return.
            // onHostChanged is called in both cases.
            if (PermissionGuide.isOverlayGranted(activity))
            {
                retryAccessibilityCheck(activity);
            }
            else
            {
                PermissionGuide.openOverlayGuide(activity);
            }

            onHostChanged(activity);
        }
    }

    /**
     * Static bridge used by the dialog fragments to reach the accessibility check on their host
     * activity.
     */
    public static void retryAccessibilityCheck(BatterySaverMainActivity activity)
    {
        activity.checkAccessibilityPermission();
    }

    /**
     * Static bridge used by the accessibility dialog to start hibernation once access is
     * confirmed.
     */
    public static void hibernateAfterGrant(BatterySaverMainActivity activity)
    {
        activity.hibernateApps();
    }
}
