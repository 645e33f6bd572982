/*
 * Routes reward-task actions and feature shortcuts from the earn screen, through a single instance
 * obtained with getInstance. handleEarnAction checks connectivity and claims the local task. It
 * then either shows a gold-coin dialog or confirms the reward with the server directly and shows a
 * toast. navigateToFeature maps a feature code to the screen or dialog that performs it.
 * formatDuration and randomCode are standalone string helpers.
 */
package app.welrivik;

import android.content.Intent;
import android.widget.Toast;

import app.StringResources;
import app.activity.BaseActivity;
import app.checkin.dialog.EarnGoldCoinDialog;
import app.checkin.dialog.ShareDialog;
import app.core.Logger;
import app.welrivik.service.AdSdk;
import app.util.CommonUtils;
import app.util.callback.ResultCallbacks;

import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.jalmetix.boost.batterysaver.ui.activity.BatterySaverMainActivity;
import com.jalmetix.boost.tallarix.ui.activity.TallaRixActivity;
import com.jalmetix.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.AutoPermissionAuthorizeConfirmActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.PermissionCenterActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.jalmetix.boost.wechat.ui.activity.WeChatCleanerMainActivity;

import event.JunkCleanTaskEvent;

import org.greenrobot.eventbus.EventBus;

import model.EmptyModel;
import model.TaskItem;

import java.util.Random;

public final class WelriVikController {

    public long lastActionTime;
    public Logger logger = Logger.getLogger("WelriVikController");

    private WelriVikController() {
    }

    public static WelriVikController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stops with a toast when offline, before any task is claimed. A null claimed task ends the
     * call with no feedback.
     */
    public void handleEarnAction(final FragmentActivity activity, String actionKey) {
        if(!CommonUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, StringResources.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final TaskItem taskItem = AdSdk.Services.INSTANCE.taskStore.claimLocalTask(activity, actionKey);
        if(taskItem == null) {
            return;
        }
        // The junk-clean event is posted before either reward path, so listeners see it even when
        // the dialog is not shown.
        if("junk_clean".equals(taskItem.name)) {
            EventBus.getDefault().post(new JunkCleanTaskEvent());
        }
        // The permission task and tasks of type 2 are confirmed with the server immediately. All
        // other tasks go through the dialog, which the tag check keeps to one instance at a time.
        if(!"necessary_permission_enable".equals(taskItem.name) && taskItem.taskType != 2) {
            String tag = "EarnGoldCoinDialogFragment";
            if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                return;
            }
            EarnGoldCoinDialog dialog = EarnGoldCoinDialog.newInstance(taskItem.id, taskItem.count, taskItem.rewardedCount);
            if (dialog.isAdded()) {
                return;
            }
            dialog.showHost(activity, tag);
        } else {
            RewardClient mgr = RewardClient.getInstance();
            mgr.requestConfirmReward(activity, taskItem.id, false, new ResultCallbacks.Callback() {
                @Override
                public void onSuccess(Object arg) {
                    EmptyModel data = (EmptyModel)arg;
                    CommonUtils.showEarnGoldToast(activity, taskItem.count);
                }

                @Override
                public void onError(String errMsg) {
                }
            });
        }
    }

    /**
     * Formats milliseconds as zero-padded mm:ss, dropping leftover milliseconds. For example,
     * 125000 gives 125 s, which is "02:05". Minutes are not capped, so 3600000 gives "60:00".
     */
    public String formatDuration(long duration) {
        long seconds = duration / 1000L;
        int min = (int)(seconds / 60L);
        int sec = (int)(seconds % 60L);
        StringBuilder builder = new StringBuilder();
        if(min < 10) {
            builder.append("0");
        }
        builder.append(min);
        builder.append(":");
        if(sec < 10) {
            builder.append("0");
        }
        builder.append(sec);
        return builder.toString();
    }

    /**
     * Each character is drawn independently from 62 letters and digits. A length of zero or less
     * returns an empty string.
     */
    public String randomCode(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rand = new Random();
        StringBuilder builder = new StringBuilder();
        int alphabetLength = alphabet.length();
        for(int i = 0; i < length; i++) {
            int pos = rand.nextInt(alphabetLength);
            builder.append(alphabet.charAt(pos));
        }
        return builder.toString();
    }

    /**
     * Unknown codes fall through and do nothing. A null code throws NullPointerException from the
     * string switch.
     */
    public void navigateToFeature(BaseActivity activity, String code) {
        switch(code) {
            case "antivirus": {
                activity.startActivity(new Intent(activity, AntivirusMainActivity.class));
                break;
            }
            case "background_network_app_stop": {
                activity.startActivity(new Intent(activity, NetworkAnalysisMainActivity.class));
                break;
            }
            case "battery_saver": {
                activity.startActivity(new Intent(activity, BatterySaverMainActivity.class));
                break;
            }
            case "cpu_cooler": {
                activity.startActivity(new Intent(activity, TallaRixActivity.class));
                break;
            }
            case "empty_folder_clean": {
                activity.startActivity(new Intent(activity, EmptyFolderMainActivity.class));
                break;
            }
            case "junk_clean": {
                activity.startActivity(new Intent(activity, ScanJunkActivity.class));
                break;
            }
            case "necessary_permission_enable": {
                // When auto-authorization is enabled, the confirm screen is launched for a result.
                // Otherwise the permission center opens.
                if(AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(activity)) {
                    AutoPermissionAuthorizeConfirmActivity.launchForResult(activity, false, true, 0);
                } else {
                    PermissionCenterActivity.start(activity, true, false);
                }
                break;
            }
            case "notification_clean": {
                TelsaRaMainActivity.start(activity);
                break;
            }
            case "phone_accelerate": {
                activity.startActivity(new Intent(activity, ScanMemoryActivity.class));
                break;
            }
            case "we_chat_clean": {
                activity.startActivity(new Intent(activity, WeChatCleanerMainActivity.class));
                break;
            }
            case "we_chat_share": {
                String tag = "ShareDialogFragment";
                // A dialog already attached under this tag means one is showing, so no second
                // share dialog is opened.
                if(activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                    return;
                }
                ShareDialog dialog = new ShareDialog();
                if(dialog.isAdded()) {
                    return;
                }
                dialog.showHost(activity, tag);
                break;
            }
        }
    }

    // Holder for the lazily created singleton
    public static class InstanceHolder {
        public static final WelriVikController INSTANCE = new WelriVikController();
    }
}
