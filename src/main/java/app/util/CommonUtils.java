/*
 * Static helpers used across the app, grouped around browser shortcuts, view measuring,
 * connectivity, ad settings, notifications, theming, dates, text and Glide image loading. The
 * static application and mainHandler fields are the shared state; PermissionGuide reads both
 * directly, so both must be set before those callers run. getNetworkType builds on
 * isNetworkConnected, and isWifiConnected on getNetworkType. The three ad_config methods share one
 * private preferences file. Several methods near the end only forward to other helpers here under
 * other names.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.github.promeg.pinyinhelper.Pinyin;

import com.jalmetix.boost.mireria.ui.activity.DeleteApkDialogActivity;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.dortero.receiver.ShortcutReceiver;

import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.browser.storage.ObleBexPrefs;
import app.coin.event.GoldCoinEarnedEvent;
import app.common2.InstanceHolder;
import app.config.JalmeTixManager;
import app.mireria.model.JunkPathInfo;
import app.notification.NotificationInfo;
import app.tracking.AnalyticsTracker;
import com.jalmetix.boost.common.glide.GlideRequests;
import common.text.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {
    /**
     * Application context kept for callers that have no Context of their own, such as
     * PermissionGuide's no-argument checks; it stays null until something assigns it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    /**
     * Handler used by PermissionGuide.checkDelayed to post its one-minute re-check; posting throws
     * NullPointerException while it is still null.
     */
    public static Handler mainHandler;

    public static void addShortcut(Context context) {
        // From Android O only the pinned-shortcut path is used. When pinned shortcuts are not supported
        // nothing is added, and the legacy broadcast is not tried either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                String label = context.getString(
                        StringResources.title_secure_browser);
                Intent[] intents = new Intent[]{intent};
                if (TextUtils.isEmpty(label)) {
                    throw new IllegalArgumentException("Shortcut must have a non-empty label");
                }
                if (intents == null || intents.length == 0) {
                    throw new IllegalArgumentException("Shortcut must have an intent");
                }
                // The fixed id "browser" names this pinned shortcut, so every request is for the
                // same shortcut id.
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "browser")
                        .setIcon(IconCompat.createWithResource(
                                context, DrawableRes.ic_safebrowser_shortcut))
                        .setShortLabel(label)
                        .setIntents(intents)
                        .build();
                // The launcher fires this broadcast to ShortcutReceiver once the user accepts the
                // pin; request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on
                // every call.
                Intent pinnedShortcutCallbackIntent = new Intent(context, ShortcutReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, pendingIntent.getIntentSender());
            }
            return;
        }
        // Before Android O the shortcut is requested by a launcher broadcast, and this intent
        // carries no ACTION_VIEW action, unlike the pinned path.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // With "duplicate" false, launchers that honour the extra skip adding a second copy of an
        // existing shortcut.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(StringResources.title_secure_browser));
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context
                .getApplicationContext(), DrawableRes.ic_safebrowser_shortcut);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        Intent intent = new Intent(context, WebBrowserActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Returns EXACTLY specs that fit a width:height ratio inside the parent sizes; a non-positive
     * ratio or two zero parent sizes hands back the input specs unchanged.
     */
    public static int[] scaleMeasureSpecs(int widthMeasureSpec,
                                          int heightMeasureSpec, int width, int height) {
        if (width <= 0 || height <= 0) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if (parentWidth <= 0 && parentHeight <= 0) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }

        // Example with ratio 16:9. Parent 1080x1920 gives childHeight 1080*9/16 = 607, which fits,
        // so the result is 1080x607. Parent 1080x500 does not fit, so the width becomes 16*500/9 =
        // 888. A zero parent width with height 900 gives width 16*900/9 = 1600.
        int childHeight = (parentWidth * height) / width;
        if (parentWidth > 0 && (parentHeight <= 0 || childHeight <= parentHeight)) {
            parentHeight = childHeight;
        } else {
            parentWidth = (width * parentHeight) / height;
        }

        return new int[]{
                View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY)
        };
    }

    /**
     * Scans every network rather than only the active one, returning true on the first connected
     * NetworkInfo; a missing manager or an empty array gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            Network[] networks = mgr.getAllNetworks();
            for (Network network : networks) {
                if (network != null) {
                    NetworkInfo networkInfo = mgr.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only for code 2 of getNetworkType, so it is false for no network, unknown and mobile
     * alike.
     */
    public static boolean isWifiConnected(Context context) {
        return 2 == getNetworkType(context);
    }

    /**
     * Editor on the "ad_config" file that getAdConfigBoolean reads; null only if
     * getSharedPreferences returned null.
     */
    public static SharedPreferences.Editor getAdConfigEditor(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        return preferences == null ? null : preferences.edit();
    }

    /**
     * 显示提醒通知栏
     */
    public static boolean showReminderNotification(Context context,
                                               NotificationInfo notificationInfo,
                                               int requestCode) {
        // 适配Android 8.0以上 创建channel给notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above, a notification is shown only if its channel exists, so the channel
            // is created here with the same id the builder uses below. Creating an existing
            // channel again is allowed.
            NotificationManager manager = (NotificationManager) context
                    .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                String channelId = "optimization_reminder";
                NotificationChannel channel = new NotificationChannel(channelId,
                        context.getString(StringResources.channel_name_optimize_reminder),
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
        RemoteViews notificationView = new RemoteViews(context
                .getApplicationContext().getPackageName(), LayoutRes.notification_reminder);
        // The tag decides which screen the tap opens; the "source" extra lets that screen know it
        // came from a notification.
        Intent actionIntent = JalmeTixManager.getInstance()
                .createActionIntent(context.getApplicationContext(), notificationInfo.tag);
        actionIntent.putExtra("source", "Notification");
        // Request code 0 with FLAG_UPDATE_CURRENT means an earlier matching pending intent is
        // reused, with its extras replaced by these.
        PendingIntent contentIntent = PendingIntent.getActivity(context
                .getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context
                .getApplicationContext(), "optimization_reminder");
        // An empty title or body hides its view with GONE, so the custom layout does not show a
        // blank row.
        if (!TextUtils.isEmpty(notificationInfo.title)){
            notificationView.setTextViewText(IdRes.tv_title, notificationInfo.title);
        } else {
            notificationView.setViewVisibility(IdRes.tv_title, View.GONE);
        }

        if (!TextUtils.isEmpty(notificationInfo.text)){
            notificationView.setTextViewText(IdRes.tv_content, notificationInfo.text);
        } else {
            notificationView.setViewVisibility(IdRes.tv_content, View.GONE);
        }

        // A bitmap icon takes precedence; largeIconResId is used only when no bitmap was given.
        if (notificationInfo.icon != null){
            notificationView.setImageViewBitmap(IdRes.iv_logo,
                    notificationInfo.icon);
        } else {
            notificationView.setImageViewResource(IdRes.iv_logo,
                    notificationInfo.largeIconResId);
        }
        notificationView.setTextViewText(IdRes.btn_action,
                notificationInfo.subText);
        builder.setCustomContentView(notificationView);
        builder.setSmallIcon(notificationInfo.smallIconResId);
        builder.setContentIntent(contentIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setWhen(System.currentTimeMillis());
        NotificationManager notificationManager =
                (NotificationManager) context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // requestCode is the notification id, so posting again with the same code replaces the
            // earlier reminder. The method returns false only when the NotificationManager is
            // unavailable.
            notificationManager.notify(requestCode, builder.build());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the dark bar color when the browser's dark-mode preference is on, and the normal
     * browser background otherwise.
     */
    public static int getBrowserBarColor(Context context) {
        int color;
        if (ObleBexPrefs.isDarkModeEnabled(context)) {
            color = context.getResources().getColor(ColorRes.bg_browser_bar_dark);
        } else {
            color = context.getResources().getColor(ColorRes.bg_browser);
        }

        return color;
    }

    /**
     * Resolves one theme attribute to a resource id, falling back to defaultStyleId when the
     * current theme does not set it.
     */
    public static int getThemeResourceId(Context context, int styleAttrId, int defaultStyleId) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{styleAttrId});
        int retStyleId = typedArray.getResourceId(0, defaultStyleId);
        // Recycling hands the TypedArray back to the framework's pool; it must not be read after
        // this.
        typedArray.recycle();

        return retStyleId;
    }

    /**
     * Both favicon folders sit in the same safe_browser folder under external storage and differ
     * only in the last segment.
     */
    public static String getFaviconDir() {
        return StringUtils.buildString(new StringBuilder().append(Environment.getExternalStorageDirectory())
                .append(File.separator).append("safe_browser"), File.separator, "favicons");
    }

    /**
     * Clears hour, minute, second and millisecond in the default time zone. For example,
     * 15:30:12.500 local time becomes 00:00:00.000 of the same local day.
     */
    public static long getStartOfDay(long dateTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    // 0: no network, 1: unknown, 2: wifi, 3: mobile
    public static int getNetworkType(Context context) {
        // Stays 1 (unknown) when the manager is missing, when the active network is missing or not
        // connected, or when it is neither Wi-Fi nor mobile.
        int netType = 1;
        ConnectivityManager mgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return netType;
        }
        // No connected network at all gives 0 before the active network is looked at.
        if (!isNetworkConnected(context)) {
            netType = 0;
            return netType;
        }

        NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
        // Some network may be connected while no active one is reported; that case counts as
        // unknown rather than none.
        if (networkInfo == null || !networkInfo.isConnected()){
            return 1;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 2;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            netType = 3;
        }

        return netType;
    }

    public static String toPinyin(String str) {
        // The InstanceHolder is created before any conversion; the second null test inside the
        // lock stops a thread that waited on the lock from creating another one.
        if (InstanceHolder.instance == null) {
            synchronized (InstanceHolder.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new InstanceHolder();
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            // Chinese characters are spelled in pinyin (U+3007 as "LING"); all other characters
            // pass through unchanged, and a null str throws NullPointerException.
            stringBuilder.append(Pinyin.toPinyin(ch));
        }
        return stringBuilder.toString();
    }

    public static String getFaviconTempDir() {
        return StringUtils.buildString(new StringBuilder().append(Environment.getExternalStorageDirectory())
                .append(File.separator).append("safe_browser"), File.separator, "favicons_temp");
    }

    /**
     * Reads from the same "ad_config" file that putAdConfigBoolean writes; defaultValue covers a
     * missing key and a null preferences object.
     */
    public static boolean getAdConfigBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public static boolean isEmptyCollection(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * Weighted brightness of the color, compared with 130; alpha is ignored. White gives
     * sqrt((0.241+0.691+0.068)*255*255) = 255, which is not dark. Pure blue gives
     * sqrt(0.068*65025) ≈ 66.5, which is dark.
     */
    public static boolean isDarkColor(int colorInt) {
        //先分别取出颜色中的R、G、B值
        double brightness = Math.sqrt(0.241 * Color.red(colorInt) * Color.red(colorInt)
                + 0.691 * Color.green(colorInt) * Color.green(colorInt)
                + 0.068 * Color.blue(colorInt) * Color.blue(colorInt));
        return brightness < 130.0;
    }

    public static boolean isEmptyMap(Map map) {
        return null == map || map.isEmpty();
    }

    /**
     * "en_US" gives Locale("en", "US"); "en" gives Locale("en"); null or "" gives null. Pieces
     * after a second underscore are dropped. "en_" throws ArrayIndexOutOfBoundsException, because
     * split removes the trailing empty piece.
     */
    public static Locale parseLocale(String localeStr) {
        if (TextUtils.isEmpty(localeStr)) {
            return null;
        }

        String language = localeStr;
        String country = null;
        if (localeStr.contains("_")) {
            language = localeStr.split("_")[0];
            country = localeStr.split("_")[1];
        }

        return country != null ? new Locale(language, country) : new Locale(language);
    }

    /**
     * commit writes synchronously and its result is returned; false also covers a missing editor.
     */
    public static boolean putAdConfigBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getAdConfigEditor(context);
        if (editor == null) {
            return false;
        }

        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Hands the junk entry's path, label, size and name to DeleteApkDialogActivity as extras,
     * together with the isUpdate flag.
     */
    public static void startDeleteApkDialog(Context context, JunkPathInfo junkPathInfo, boolean isUpdate) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, DeleteApkDialogActivity.class);
        intent.putExtra("apk_path", junkPathInfo.path);
        intent.putExtra("app_name", junkPathInfo.label);
        intent.putExtra("apk_size", junkPathInfo.size);
        intent.putExtra("is_update", isUpdate);
        intent.putExtra("package_name", junkPathInfo.name);
        // The start goes through the application context, which has no task of its own, so
        // NEW_TASK is required or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public static void showEarnGoldToast(Context context, int coin) {
        // A zero amount still shows a toast; only a null context or a negative amount shows
        // nothing.
        if (context == null || coin < 0) {
            return;
        }

        View coinView = LayoutInflater.from(context).inflate(LayoutRes.layout_earn_gold_coin, null);
        AppCompatTextView countView = coinView.findViewById(IdRes.tv_earn_gold_coin_count);
        String countText = String.valueOf(coin);
        countText = StringUtils.concat("+", countText);
        SpannableString spanString = new SpannableString(countText);
        // A 12dp absolute size covers only the first character of the count text.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countView.setText(spanString);
        Toast toast = new Toast(context);
        toast.setView(coinView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // Subscribers are told of the earning after the toast is shown; the event carries no
        // amount.
        EventBus.getDefault().post(new GoldCoinEarnedEvent());
    }

    public static void reportEvent(String primaryValue, String secondaryValue){
        AnalyticsTracker.getInstance().trackEvent();
    }

    // The same helpers under the names other callers use.

    public static boolean isEmpty(Collection collection) {
        return isEmptyCollection(collection);
    }

    public static boolean showNotification(Context context, NotificationInfo notificationInfo, int requestCode) {
        return showReminderNotification(context, notificationInfo, requestCode);
    }

    /** The day of the time: the start of that day in millis. */
    public static long formatDate(long dateTimeMillis) {
        return getStartOfDay(dateTimeMillis);
    }

    public static GlideRequests getRequestManager(Context context) {
        return getContextRequests(context);
    }

    public static GlideRequests imageRequests(Activity activity) {
        return getActivityRequests(activity);
    }

    public static GlideRequests with(Activity activity) {
        return getActivityRequests(activity);
    }

    /**
     * The casts hold only while the app's generated Glide module makes Glide.with return
     * GlideRequests; otherwise they throw ClassCastException. Activity and FragmentActivity
     * requests follow that screen's lifecycle.
     */
    public static GlideRequests getActivityRequests(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests getContextRequests(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests getFragmentRequests(FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.with(fragmentActivity);
    }
}
