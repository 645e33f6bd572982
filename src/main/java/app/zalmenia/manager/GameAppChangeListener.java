/*
 * Keeps the game boost list in step with package installs and removals. On removal the package's
 * rows are deleted. On install the package is checked for the game flag and its launcher
 * activities are stored as game entries. A preference flag is then set, a GameInstalledEvent is
 * posted, and a notification is shown whose icon is the game's icon with the boost logo in its
 * corner. Every callback returns false.
 */
package app.zalmenia.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.util.appchange.NewAppHintRegistry;

import app.DrawableRes;
import app.StringResources;
import app.core.Logger;
import app.zalmenia.ZalmeNiaConfig;
import app.zalmenia.model.GameInstalledEvent;
import app.notification.NotificationInfo;
import app.reminder.ReminderNotifier;
import app.util.CommonUtils;
import app.util4.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GameAppChangeListener implements NewAppHintRegistry.AppChangeListener {
    public static final Logger LOG = Logger.forClass(GameAppChangeListener.class);

    @Override
    public boolean onAppRemoved(Context context, String pkgName, boolean replacing) {
        // Deletes every stored row for the package, whether or not it was a game.
        ZalmeNiaManager.getInstance(context).removeBoostGame(pkgName);
        return false;
    }

    @Override
    public boolean onAppUpdated(Context context, String pkgName, boolean replacing) {
        // Updates leave the stored list untouched.
        return false;
    }

    @Override
    public boolean onAppInstalled(Context context, String pkgName, boolean replacing) {
        LOG.debug("==> onAppInstalled");
        ZalmeNiaManager zalmeNiaManager = ZalmeNiaManager.getInstance(context);
        Bitmap bitmap = null;
        ZalmeNiaManager.LOG.debug("check if pkg is game: " + pkgName);
        boolean isGame = false;
        try {
            // The game flag comes from the installed ApplicationInfo; a lookup failure, such as a
            // package that is no longer present, is logged and the package is treated as not a
            // game.
            if ((zalmeNiaManager.packageManager.getApplicationInfo(pkgName, 0).flags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME) {
                ZalmeNiaManager.LOG.debug(pkgName + " is a game");
                isGame = true;
            }
        } catch (Exception e) {
            ZalmeNiaManager.LOG.logException(e);
        }
        if (!isGame) {
            ZalmeNiaManager.LOG.debug(pkgName + " is not a game");
        }
        if (isGame) {
            LOG.debug("Game is installed: " + pkgName);
            //加入管理
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager packageManager = zalmeNiaManager.packageManager;
            List<ResolveInfo> resolveInfos;
            try {
                // Lists the launcher activities of all installed apps; if this fails the list is
                // null, and the flag, event and notification steps below still run.
                resolveInfos = packageManager.queryIntentActivities(intent, 0);
            } catch (Exception e) {
                ZalmeNiaManager.LOG.error("exception happens when queryIntentActivities", e);
                resolveInfos = null;
            }
            List<GameApp> gameApps;
            if (resolveInfos == null) {
                gameApps = null;
            } else {
                gameApps = new ArrayList<>();
                for (ResolveInfo resolveInfo : resolveInfos) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    // Keeps only activities of the new package, matched case-insensitively, and
                    // never this app's own activities; a game with two launcher activities yields
                    // two entries.
                    if (zalmeNiaManager.context.getPackageName().equalsIgnoreCase(activityInfo.packageName)
                            || !pkgName.equalsIgnoreCase(activityInfo.packageName)) {
                        continue;
                    }
                    GameApp gameApp = new GameApp(activityInfo.packageName, activityInfo.name);
                    // Marked checked so that addBoostGame stores is_new as 1.
                    gameApp.checked = true;
                    gameApps.add(gameApp);
                }
            }
            if (!CommonUtils.isEmptyCollection(gameApps)) {
                for (GameApp gameApp : gameApps) {
                    zalmeNiaManager.addBoostGame(gameApp);
                }
            }
            // 标记
            ZalmeNiaConfig.LOGGER.putBoolean(context, "should_remind_new_games", true);
            // The preference flag and the event are set for any detected game, even when no
            // launcher activity was stored.
            EventBus.getDefault().post(new GameInstalledEvent());
            // 启动推送提示
            ReminderNotifier reminderNotifier = ReminderNotifier.getInstance(context);
            // This check guards only the notification; an empty name ends the method here with
            // none shown.
            if (TextUtils.isEmpty(pkgName)) {
                ReminderNotifier.LOG.debug("game package name is empty");
            } else {
                NotificationInfo notificationInfo = new NotificationInfo();
                notificationInfo.title = Html.fromHtml(reminderNotifier.context.getResources().getString(StringResources.title_notification_game_boost));
                notificationInfo.text = reminderNotifier.context.getString(StringResources.notification_desc_game_boost);
                notificationInfo.subText = reminderNotifier.context.getString(StringResources.boost);
                // App icon with the game boost logo drawn in its bottom right corner
                ZalmeNiaManager iconManager = ZalmeNiaManager.getInstance(reminderNotifier.context);
                Resources resources = iconManager.context.getResources();
                // A package without a resolvable icon gives a null bitmap, and then no
                // notification is shown.
                Bitmap appIcon = AppUtils.toBitmap(iconManager.getAppIcon(pkgName));
                if (appIcon != null) {
                    // The copy is a mutable ARGB_8888 bitmap, which a Canvas needs to draw into;
                    // the original icon bitmap is left as it was.
                    bitmap = appIcon.copy(Bitmap.Config.ARGB_8888, true);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);
                    Canvas canvas = new Canvas(bitmap);
                    Bitmap logoBitmap = BitmapFactory.decodeResource(resources, DrawableRes.fg_zalmenia_shortcut_logo)
                            .copy(Bitmap.Config.ARGB_8888, true);
                    // The logo fills the bottom-right square from 75% of each side: for a 192 by
                    // 192 icon the target is Rect(144, 144, 192, 192).
                    canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()),
                            new Rect((int) (width * 0.75), (int) (height * 0.75), width, height), paint);
                }
                if (bitmap == null) {
                    ReminderNotifier.LOG.debug("cannot create game boost notification when bitmap is null");
                } else {
                    notificationInfo.icon = bitmap;
                    notificationInfo.smallIconResId = DrawableRes.ic_notification_applock_small;
                    notificationInfo.tag = "action_jump_feature_page_game_boost";
                    // The tracking call runs only when showNotification reports success.
                    if (CommonUtils.showNotification(reminderNotifier.context, notificationInfo, 190111)) {
                        reminderNotifier.trackNotificationShown(5);
                    }
                }
            }
        }
        return false;
    }
}
