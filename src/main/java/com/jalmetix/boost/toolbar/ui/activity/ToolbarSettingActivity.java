/*
 * Builds the toolbar settings screen from two lists: an Enable toggle and three style choices,
 * both re-read from ToolbarPrefs on each onStart. Turning the toggle on enables the toolbar and
 * sets ToolbarService as the resident service class. Turning it off is vetoed and routed by
 * showDisableDialog to SuggestGrantPermissionDialog when notification permission is missing, or to
 * ConfirmDisableNotificationDialog otherwise. Either dialog can open the permission guide and set
 * mAwaitingPermissionGrant, which onStart reads on return. Picking a style saves it under
 * "notification_toolbar_style", re-checks the items and calls enableToolbar again if the toolbar
 * is enabled.
 */
package com.jalmetix.boost.toolbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalmetix.boost.toolbar.service.ToolbarService;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ColorRes;
import app.config.JalmeTixManager;
import app.common.core.permission.PermissionUtils;
import app.common.core.ui.list.ClickableListItem;
import app.common.core.ui.list.ListAdapter;
import app.common.core.ui.list.ListItem;
import app.common.core.ui.list.StyleItem;
import app.common.core.ui.list.ToggleListItem;
import app.toolbar.notification.ToolbarManager;
import app.toolbar.prefs.ToolbarPrefs;
import app.toolbar.ui.ToolbarCloseListener;
import app.tracking.AnalyticsTracker;
import app.ui.activity.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import app.util.PermissionGuide;
import app.startup.helper.AppInitializationHelper;
import app.util4.ResidentServiceStarter;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class ToolbarSettingActivity extends BaseActivity {
    /**
     * Set when a dialog sends the user to the notification permission guide. onStart clears it and
     * disables the toolbar if permission is now granted, completing the turn-off the user asked
     * for.
     */
    public boolean mAwaitingPermissionGrant = false;
    /**
     * Style items keyed by the stored style value (1 follow system, 2 white, 3 black), so
     * updateStyleChecks can fetch the checked item directly; it stays null until onCreate fills
     * it.
     */
    public SparseArray<StyleItem> mStyleViews;

    public final ToggleListItem.ToggleButtonClickListener mEnableToggleListener = new ToggleListItem.ToggleButtonClickListener() {
        // Returning false vetoes the switch. Since isOn is the current state, turning off never
        // flips here but opens a disable dialog instead, while turning on is allowed at once.
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            // Show confirm dialog while unchecking
            if (isOn) {
                showDisableDialog(ToolbarSettingActivity.this);
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onToggleChanged(View view, int position, int itemId, boolean isOn) {
            // Only item id 1, the Enable toggle built in populateEnableList, is handled. The off
            // branch only clears the resident service class and does not call disableToolbar.
            if (itemId == 1) {
                if (isOn) {
                    ToolbarManager.getInstance(ToolbarSettingActivity.this).enableToolbar();

                    ResidentServiceStarter instance = ResidentServiceStarter.getInstance(ToolbarSettingActivity.this);
                    instance.residentServiceClass = ToolbarService.class;
                } else {
                    ResidentServiceStarter instance = ResidentServiceStarter.getInstance(ToolbarSettingActivity.this);
                    instance.residentServiceClass = null;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_toolbar_setting);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_toolbar));
        configure.setBackButton(new ToolbarCloseListener(this));
        configure.apply();

        // Built here and rebuilt in onStart, so the toggle always reflects the current prefs.
        populateEnableList();

        // Style
        mStyleViews = new SparseArray<>();
        ArrayList<ListItem> thinkItemList = new ArrayList<>();

        // Item ids 101-103 identify the click in mStyleClickListener, while the SparseArray keys
        // 1-3 match the style value stored in prefs. Both numberings must stay in step.
        StyleItem item = new StyleItem(this, 101, getString(StringResources.follow_system));
        item.setThinkItemClickListener(mStyleClickListener);
        mStyleViews.put(1, item);
        thinkItemList.add(item);

        item = new StyleItem(this, 102, getString(StringResources.white));
        item.setThinkItemClickListener(mStyleClickListener);
        mStyleViews.put(2, item);
        thinkItemList.add(item);

        item = new StyleItem(this, 103, getString(StringResources.black));
        item.setThinkItemClickListener(mStyleClickListener);
        mStyleViews.put(3, item);
        thinkItemList.add(item);

        ListAdapter adapter = new ListAdapter(thinkItemList);
        ThinkList thinkList = findViewById(IdRes.tl_style);
        thinkList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        PermissionUtils.processNotificationPermissionResume(this);

        if (mAwaitingPermissionGrant) {
            // The flag is cleared first so the check runs once per trip to the guide; if the user
            // came back without granting, the toolbar stays on.
            mAwaitingPermissionGrant = false;

            if (PermissionGuide.isNotificationGranted(this)) {
                ToolbarManager.getInstance(this).disableToolbar();
            }
        }

        // Rebuilt on every start so the toggle and the checked style match the prefs after dialogs
        // or permission changes.
        populateEnableList();
        updateStyleChecks();
    }

    /**
     * Replaces the Enable list adapter with a fresh single ToggleListItem read from ToolbarPrefs;
     * this is how the switch is reset after a veto or a disable.
     */
    public final void populateEnableList() {
        ArrayList<ListItem> thinkItemList = new ArrayList<>();

        ToggleListItem item = new ToggleListItem(this, 1, getString(StringResources.enable), ToolbarPrefs.isToolbarEnabled(this));
        item.setToggleButtonClickListener(mEnableToggleListener);
        thinkItemList.add(item);

        ListAdapter adapter = new ListAdapter(thinkItemList);
        ThinkList thinkList = findViewById(IdRes.tl_enable);
        thinkList.setAdapter(adapter);
    }

    public final ClickableListItem.ItemClickListener mStyleClickListener = new ClickableListItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            // Defaults to 1 (follow system) for item 101 and for any other id; for example,
            // tapping White (102) stores 2.
            int style = 1;
            switch (itemId) {
                case 102:
                    AnalyticsTracker.getInstance().checkInitialized();
                    style = 2;
                    break;

                case 103:
                    AnalyticsTracker.getInstance().checkInitialized();
                    style = 3;
                    break;

                case 101:
                    AnalyticsTracker.getInstance().checkInitialized();
                    break;
            }

            ToolbarPrefs.prefs.setValue(ToolbarSettingActivity.this, "notification_toolbar_style", style);

            // Refresh UI
            refreshStyleSelection(ToolbarSettingActivity.this);

            // A disabled toolbar is left off; an enabled one gets enableToolbar again after the
            // new style is saved.
            if (ToolbarPrefs.isToolbarEnabled(ToolbarSettingActivity.this)) {
                ToolbarManager.getInstance(ToolbarSettingActivity.this).enableToolbar();
            }
        }
    };

    public final void updateStyleChecks() {
        // Unchecks every item, then checks the one keyed by the stored style, so exactly one item
        // is checked when that value is 1, 2 or 3.
        SparseArray<StyleItem> styleViews = mStyleViews;
        // Returns early when called before onCreate has built the items.
        if (styleViews == null) {
            return;
        }

        int styleNow = ToolbarPrefs.getToolbarStyle(this);
        int size = styleViews.size();
        for (int i = 0; i < size; i++) {
            StyleItem styleItem = styleViews.valueAt(i);
            styleItem.setChecked(false);
        }

        StyleItem styleItem = styleViews.get(styleNow);
        styleItem.setChecked(true);
    }

    public static class ConfirmDisableNotificationDialog extends AlertDialogFragment<ToolbarSettingActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle arguments = getArguments();
            // "has_granted_permission" is set by the caller through setArguments and chooses the message and
            // button labels.
            boolean isGrantedPermission = arguments.getBoolean("has_granted_permission");

            Builder builder = new Builder(getContext());
            builder.setTitle(StringResources.dialog_title_confirm_turn_off);
            // With permission granted the message is a plain confirmation; without it the message
            // asks for permission again, and both insert the app name.
            if (isGrantedPermission) {
                builder.message = getString(StringResources.dialog_msg_confirm_turn_off_notification, getString(StringResources.app_name));
            } else {
                builder.message = getString(StringResources.dialog_msg_confirm_turn_off_notification_ask_permission_twice, getString(StringResources.app_name));
            }

            // When permission is granted, the positive button is "still use" with no listener, so
            // it only closes. Otherwise it opens the permission guide and sets the flag that
            // onStart checks on return.
            builder.setPositiveButton(isGrantedPermission ? StringResources.still_use : StringResources.btn_grant_turn_off,
                    isGrantedPermission ? null : new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Statistical
                            AnalyticsTracker.getInstance().checkInitialized();
                            PermissionGuide.openNotificationGuide(getActivity());

                            ((ToolbarSettingActivity) getActivity()).mAwaitingPermissionGrant = true;
                        }
                    });

            // On Android O and later without notification permission the dialog gets no negative
            // button, so the only way forward is the permission path. In every other case a
            // negative button disables the toolbar directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionGuide.isNotificationGranted(getContext())) {
                return builder.create();
            } else {
                builder.setNegativeButton(isGrantedPermission ? StringResources.turn_off : StringResources.btn_just_turn_off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity may be gone by the time the button is pressed, so disabling
                        // is skipped when getActivity returns null.
                        final ToolbarSettingActivity activity = (ToolbarSettingActivity) getActivity();
                        if (activity != null) {
                            ToolbarManager.getInstance(activity).disableToolbar();
                            refreshAfterDisableDialog(activity);
                        }
                    }
                });
            }

            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();

            final Context context = getContext();
            if (context != null) {
                // Colours the negative button's text with th_text_gray.
                int colorDisable = ContextCompat.getColor(context, ColorRes.th_text_gray);
                ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorDisable);
            }
        }
    }

    public static class SuggestGrantPermissionDialog extends AlertDialogFragment<ToolbarSettingActivity> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates a custom three-button layout rather than using the AlertDialog builder.
            // Still use and Turn off dismiss through dismissSafely, and so does Grant when the
            // activity is present.
            View rootView = inflater.inflate(LayoutRes.dialog_suggest_grant_permission_toolbar, container);

            final Button btnTurnOff = rootView.findViewById(IdRes.btn_turn_off);
            final Button btnGrant = rootView.findViewById(IdRes.btn_grant);
            final Button btnStillUse = rootView.findViewById(IdRes.btn_still_use);
            TextView tvDesc = rootView.findViewById(IdRes.tv_desc);

            if (getContext() != null) {
                // The app name comes from the JalmeTixManager listener cast to
                // AppInitializationHelper.ResultHolder, and fills the placeholder in the
                // description.
                String appName = ((AppInitializationHelper.ResultHolder) JalmeTixManager.getInstance().getListener()).getAppName();
                tvDesc.setText(getString(StringResources.dialog_msg_confirm_turn_off_notification_ask_permission, appName));
            }

            btnStillUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        dismissSafely(getActivity());
                    }
                }
            });

            btnTurnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolbarSettingActivity activity = (ToolbarSettingActivity) getActivity();
                    if (activity != null) {
                        // disableNotification checks permission again. If it was granted
                        // meanwhile, it disables right away; otherwise it opens
                        // ConfirmDisableNotificationDialog with has_granted_permission false.
                        disableNotification(activity);
                        dismissSafely(getActivity());
                    }
                }
            });

            btnGrant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statistical
                    AnalyticsTracker.getInstance().checkInitialized();
                    // The flag is set before dismissal so that onStart, on return from the guide,
                    // disables the toolbar if permission was granted.
                    PermissionGuide.openNotificationGuide(getActivity());

                    ((ToolbarSettingActivity) getActivity()).mAwaitingPermissionGrant = true;

                    if (getActivity() != null) {
                        dismissSafely(getActivity());
                    }
                }
            });

            return rootView;
        }

        @Override
        public void onStart() {
            super.onStart();

            final Activity activity = getActivity();
            if (activity == null) return;

            final Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            WindowManager wm = activity.getWindowManager();
            if (window != null) {
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                final WindowManager.LayoutParams lp = window.getAttributes();
                // Width is the display width minus 96 pixels, so 1080 becomes 984; the height
                // wraps the content.
                lp.width = width - 96;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Rebuilds the Enable list first to reset the switch. With permission it then disables the
     * toolbar and rebuilds the list again; without permission it shows the confirm dialog with
     * has_granted_permission false.
     */
    public static void disableNotification(ToolbarSettingActivity activity) {
        // Set list item unchecked
        activity.populateEnableList();

        boolean isGrantedPermission = PermissionGuide.isNotificationGranted(activity);
        if (isGrantedPermission) {
            ToolbarManager.getInstance(activity).disableToolbar();

            // Refresh Button state
            activity.populateEnableList();
        } else {
            ConfirmDisableNotificationDialog confirmDisableNotificationDialog = new ConfirmDisableNotificationDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("has_granted_permission", isGrantedPermission);
            confirmDisableNotificationDialog.setArguments(bundle);
            confirmDisableNotificationDialog.showHost(activity, "ConfirmDisableNotificationDialogFragment");
        }
    }

    /**
     * Entry point from the vetoed toggle. Without notification permission it shows
     * SuggestGrantPermissionDialog; with it, ConfirmDisableNotificationDialog with
     * has_granted_permission true. Each is shown through showHost under its own fixed tag.
     */
    public static void showDisableDialog(ToolbarSettingActivity activity) {
        boolean isGrantedPermission = PermissionGuide.isNotificationGranted(activity);
        boolean isShowSuggestGrantPermissionDialog = false;
        if (!isGrantedPermission) {
            isShowSuggestGrantPermissionDialog = true;
        }

        if (isShowSuggestGrantPermissionDialog) {
            SuggestGrantPermissionDialog suggestDialog = new SuggestGrantPermissionDialog();
            suggestDialog.showHost(activity, "SuggestGrantPermissionDialogFragment");
        } else {
            ConfirmDisableNotificationDialog disableConfirmDialog = new ConfirmDisableNotificationDialog();

            Bundle bundle = new Bundle();
            bundle.putBoolean("has_granted_permission", true);
            disableConfirmDialog.setArguments(bundle);

            disableConfirmDialog.showHost(activity, "ConfirmDisableNotificationDialogFragment");
        }
    }

    /**
     * Called by the confirm dialog after disableToolbar, to rebuild the Enable switch.
     */
    public static void refreshAfterDisableDialog(ToolbarSettingActivity activity) {
        // Refresh
        activity.populateEnableList();
    }

    /**
     * Static entry used by mStyleClickListener to re-check the style items after a new style is
     * saved.
     */
    public static void refreshStyleSelection(ToolbarSettingActivity activity) {
        activity.updateStyleChecks();
    }
}
