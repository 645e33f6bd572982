/*
 * Drives an app's Settings screen through accessibility events to force-stop it, but only while
 * hibernation is switched on by broadcast. startMonitoring loads the activity class names, button
 * labels and dialog class names from ForceStopConfig and registers HibernateReceiver, which sets
 * the static hibernateEnabled flag that handleEvent checks first. On each window state change,
 * handleEvent clicks a force-stop button through clickButtonByText when the window is a listed
 * settings activity. On the same event, if the window is a listed confirmation dialog, it clicks
 * that dialog's positive button. stopMonitoring unregisters the receiver.
 */
package app.accessibility2;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.batterysaver.HibernateConfig;
import app.batterysaver.ForceStopConfig;
import app.core.Logger;
import app.service.AccessibilityHelper;
import app.tracking.AnalyticsTracker;

import java.util.List;

public class ForceStopAccessibilityService extends AccessibilityHelper {

    public static final Logger LOG = Logger.create(ForceStopAccessibilityService.class);

    /**
     * The action and extra key are shared by the two send methods and HibernateReceiver, so all
     * three must agree on them.
     */
    private static final String ACTION_CONTROL = "action_control_hibernate";
    private static final String EXTRA_ENABLE = "enable_try_hibernate";

    /**
     * Static so the static nested receiver can write it; while false, every event is ignored.
     */
    public static boolean hibernateEnabled = false;
    public HibernateReceiver receiver;
    public String[] activityClassNames;
    public String[] forceStopTexts;
    public String[] confirmDialogClasses;

    /**
     * setPackage limits delivery to this app, and nothing changes unless the receiver from
     * startMonitoring is registered.
     */
    public static void sendDisableHibernate(Context context) {
        Intent intent = new Intent(ACTION_CONTROL);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ENABLE, false);
        context.sendBroadcast(intent);
    }

    public static void sendEnableHibernate(Context context) {
        Intent intent = new Intent(ACTION_CONTROL);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ENABLE, true);
        context.sendBroadcast(intent);
    }

    @Override
    public void handleEvent(AccessibilityService service, AccessibilityEvent event) {
        LOG.debug("clazz : " + event.getClassName());
        if (!hibernateEnabled) {
            LOG.debug("shud not try to hibernate");
            return;
        }
        LOG.debug("shud try to hibernate");

        // Only window state changes are acted on; every other event type ends here after the flag
        // check.
        if (AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == event.getEventType()) {
            LOG.debug("pk clazz for hibernate:" + event.getPackageName() + " " + event.getClassName());

            AccessibilityNodeInfo nodeInfo = event.getSource();
            if (nodeInfo == null) {
                LOG.debug("nodeInfo is null");
                return;
            }

            CharSequence clazz = event.getClassName();
            LOG.debug("Try hibernate: " + clazz);

            boolean hasClicked = false;
            // Each configured activity name is compared case-insensitively with the event's class;
            // a null class becomes the string "null" through String.valueOf.
            for (String hibernateTask : activityClassNames) {

                if (hibernateTask.equalsIgnoreCase(String.valueOf(clazz))) {
                    // -1 means no label has worked yet; any stored value is used directly as an
                    // index into forceStopTexts, so it must be below that array's length.
                    int defaultIndex = HibernateConfig.prefs.getInt(service, "key_index_force_stop_selection", -1);
                    if (defaultIndex != -1) {
                        // With index 2 stored, forceStopTexts[2] is tried first; if that fails,
                        // the loop below retries every label from 0, including 2 again.
                        hasClicked = clickButtonByText(service, nodeInfo, forceStopTexts[defaultIndex]);
                    }
                    if (!hasClicked) {
                        // Labels are tried in order until one is clicked
                        for (int i = 0; i < forceStopTexts.length; i++) {
                            hasClicked = clickButtonByText(service, nodeInfo, forceStopTexts[i]);
                            if (hasClicked) {
                                // The successful label's index is stored, so it is tried first
                                // next time.
                                HibernateConfig.prefs.setInt(service, "key_index_force_stop_selection", i);
                                break;
                            }
                        }
                    }
                }
            }

            // Reached for every handled window change where no force-stop button was clicked,
            // including windows that match no listed activity.
            if (!hasClicked) {
                AnalyticsTracker.getInstance().checkInitialized();
            }

            // The dialog check runs whether or not a button was clicked above, since the
            // confirmation arrives as a separate window change.
            if (clazz != null) {
                for (String confirmDialogClazz : confirmDialogClasses) {
                    if (!TextUtils.isEmpty(clazz) && clazz.equals(confirmDialogClazz)) {
                        // button1 is the framework id of an AlertDialog's positive button.
                        List<AccessibilityNodeInfo> yesList = nodeInfo.findAccessibilityNodeInfosByViewId("android:id/button1");
                        if (yesList == null || yesList.isEmpty()) {
                            LOG.debug("Failed to find OK");
                        } else {
                            int size = yesList.size();
                            for (int i = 0; i < size; i++) {
                                AccessibilityNodeInfo oneYes = yesList.get(i);
                                CharSequence name = oneYes.getClassName();
                                // The first Button-class node is clicked and the loop stops; nodes
                                // of other classes are recycled before the next one is checked.
                                if (name.equals("android.widget.Button")) {
                                    oneYes.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                    LOG.debug("Click confirm to force stop");
                                    break;
                                }
                                oneYes.recycle();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void startMonitoring(AccessibilityService service) {
        // These arrays must be set before handleEvent runs, because its loops read them without a
        // null check.
        activityClassNames = ForceStopConfig.settingsActivities;
        forceStopTexts = ForceStopConfig.forceStopLabels;
        confirmDialogClasses = ForceStopConfig.dialogClasses;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONTROL);
        receiver = new HibernateReceiver();
        // From Android 13 the receiver is registered as not exported, so it gets only broadcasts
        // from this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            service.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void stopMonitoring(AccessibilityService service) {
        // The null check covers stopMonitoring being called without startMonitoring.
        if (receiver != null) {
            service.unregisterReceiver(receiver);
        }
    }

    /**
     * Searches the node tree for nodes whose text contains btnText (the platform match ignores
     * case) and acts on the first one of Button class. An enabled button is clicked; a disabled
     * one triggers a global Back instead. Both cases return true, so the caller stops trying
     * labels and stores the index. The method returns false only when no Button-class match
     * exists.
     */
    public final boolean clickButtonByText(AccessibilityService service, AccessibilityNodeInfo node, String btnText) {
        List<AccessibilityNodeInfo> forceStopList = node.findAccessibilityNodeInfosByText(btnText);
        if (forceStopList != null && !forceStopList.isEmpty()) {
            for (int j = 0; j < forceStopList.size(); j++) {
                AccessibilityNodeInfo nodeWithText = forceStopList.get(j);
                CharSequence className = nodeWithText.getClassName();
                if (className.equals("android.widget.Button")) {
                    if (nodeWithText.isEnabled()) {
                        nodeWithText.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        LOG.debug("Find and click force stop");
                        nodeWithText.recycle();
                    } else {
                        LOG.debug("Force stop is disabled");
                        nodeWithText.recycle();
                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pausing and resuming leave the flag and receiver as they are.
     */
    @Override
    public void pauseMonitoring(AccessibilityService service) {

    }

    @Override
    public void resumeMonitoring(AccessibilityService service) {

    }

    public static class HibernateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without the extra reads as false and so turns hibernation off.
                hibernateEnabled = intent.getBooleanExtra(EXTRA_ENABLE, false);
            }
        }
    }

}
