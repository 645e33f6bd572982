/*
 * Static Android helpers built around a Context: making parts of a TextView clickable, querying
 * and launching installed packages, reading device state (screen, keyguard, power, network,
 * volume, country), and adjusting windows and views. Most methods keep no state and turn lookup
 * failures into null, false or zero instead of throwing. The exception is getProcessName, which
 * stores its answer in the shared processName field for later calls. The last two methods hand off
 * to the remote config manager and the ad manager when an activity starts.
 */
package app.util4;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.core.Logger;
import app.core.SharedInstance;
import app.core.util.LocaleUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class AppUtils {

    /**
     * Shared logger for the failures these helpers catch and swallow.
     */
    public static final Logger log = Logger.getLogger(Logger.tag(""));

    /**
     * Holds only the version code read by getVersionInfo, which returns null instead of an
     * instance when the package is missing.
     */
    public static class VersionInfo {
        public int versionCode;
    }

    /**
     * One clickable substring for setLinkTexts: text is searched for in the full string, and
     * listener, which may be null, runs on tap.
     */
    public static class LinkSpan {
        public String text;
        public View.OnClickListener listener;

        public LinkSpan(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Filled by readApkInfo from an archive file on disk rather than from an installed package.
     */
    public static class ApkInfo {
        /** ApplicationName */
        public String label;
        /** versionName */
        public String versionName;
        /** packageName */
        public String packageName;
        /** versionCode */
        public int versionCode;
    }

    /**
     * Cache for getProcessName; it stays null until a lookup succeeds, so a failed lookup is tried
     * again on the next call.
     */
    public static String processName = null;
    public static int retryCount = 0;

    /**
     * Set link of pattern: text content[link content]
     */
    public static void setLinkText(Context context, final TextView textView, String text, int linkColor, final View.OnClickListener listener) {
        // Only the first '[' and first ']' mark the link. Removing '[' shifts ']' one place left,
        // so indexOf("]") - 1 becomes the exclusive end in the stripped text. Example: "ab[cd]"
        // gives start 2 and end 4, and the span covers "cd" in "abcd".
        int linkTextStart = text.indexOf("[");
        int linkTextEnd = text.indexOf("]") - 1;

        // Without a bracket pair, or with empty brackets such as "a[]" (start 1, end 1), the text
        // is shown unchanged with its brackets.
        if(linkTextStart >= 0 && linkTextEnd > linkTextStart) {
            // Every bracket in the text is removed, not only the pair that marks the link.
            text = text.replace("[", "").replace("]", "");
            final SpannableString spannable = new SpannableString(text);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onClick(view);
                    }
                    // Collapses the selection to the start so the tapped link does not stay
                    // selected after the click.
                    Selection.setSelection(spannable, 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Applies the caller's color on top of the default link style set by super,
                    // which keeps the underline.
                    ds.setColor(linkColor);
                }
            };
            spannable.setSpan(clickableSpan, linkTextStart, linkTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is what routes taps to the ClickableSpan; without it the span is
            // drawn but onClick never fires.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
            // A transparent highlight hides the pressed-state background over the link.
            textView.setHighlightColor(Color.TRANSPARENT);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 设置多个子文字链接点击事件
     */
    public static void setLinkTexts(Context context, final TextView textView, String text, int linkColor, final List<LinkSpan> spans) {
        final SpannableString spannable = new SpannableString(text);
        for(final LinkSpan span : spans) {
            String hyperLinkText = span.text;
            // indexOf finds only the first occurrence, so a repeated phrase is linked once. A text
            // that is not found (-1) or an empty text (start equals end) is skipped. Example:
            // "Terms" in "Read Terms" spans 5 to 10.
            int linkTextStart = text.indexOf(hyperLinkText);
            int linkTextEnd = linkTextStart + hyperLinkText.length();

            if(linkTextStart >= 0 && linkTextEnd > linkTextStart) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if(span.listener != null) {
                            span.listener.onClick(view);
                        }
                        Selection.setSelection(spannable, 0);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(linkColor);
                    }
                };
                spannable.setSpan(clickableSpan, linkTextStart, linkTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
        // 设置highlight颜色为透明
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 打开指定包名的应用程序.
     *
     * @param context     Context
     * @param packageName 期望打开应用程序的包名
     * @return 是否正常打开
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            // Null means the package is not installed or has no launcher activity; both cases
            // return false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent == null) {
                return false;
            }
            intent.setPackage(packageName);
            // NEW_TASK is needed because the context may not be an Activity. setFlags also
            // replaces any flags the launch intent already carried.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch(ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; other failures from startActivity
            // propagate to the caller.
            log.warn(e);
        }
        return false;
    }

    public static void vibrate(Context context, int milliseconds) {
        Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if(v != null) {
            // One-shot vibration for the given duration; nothing happens when the service is
            // unavailable.
            v.vibrate(milliseconds);
        }
    }


    public static Bitmap toBitmap(Drawable drawable) {
        if(drawable == null) {
            return null;
        }
        // A BitmapDrawable hands back its own backing bitmap and is not redrawn.
        if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel
        // and such drawables render at 1x1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);

        // Only fully opaque drawables get RGB_565 (2 bytes per pixel). Translucent or transparent
        // ones keep alpha with ARGB_8888 (4 bytes).
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable paints into whatever bounds it
        // already had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static ApkInfo readApkInfo(PackageManager pm, File apkFile) {
        String sourceDir = apkFile.getAbsolutePath();
        // Flags 0 asks for the basic package fields only. A file that cannot be parsed as a
        // package gives null.
        PackageInfo info = pm.getPackageArchiveInfo(sourceDir, 0);
        if(info == null) {
            return null;
        }

        // Pointing both source paths at the archive lets loadLabel resolve a resource-based label
        // from the file itself.
        info.applicationInfo.sourceDir = sourceDir;
        info.applicationInfo.publicSourceDir = sourceDir;

        ApkInfo oldInfo = new ApkInfo();
        oldInfo.label = info.applicationInfo.loadLabel(pm).toString();
        oldInfo.versionName = info.versionName;
        oldInfo.packageName = info.packageName;
        oldInfo.versionCode = info.versionCode;
        return oldInfo;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info.applicationInfo.loadIcon(pm);
        } catch(Exception e) {
            log.error(e);
            return null;
        }
    }

    public static String getAppName(Context context, String packageName) {
        // name stays null if the lookup fails.
        String name = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            name = pm.getApplicationLabel(appInfo).toString();

        } catch(Exception e) {
            log.error(e);
        }
        return name;
    }

    /**
     * 获取当前进程的名字.
     * /proc/<pid>/cmdline
     */
    public static String getProcessName(Context context) {
        // A cached name is returned without reading /proc again.
        if(processName != null) {
            return processName;
        }
        String name = null;
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the raw bytes pass through
            // unchanged.
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder builder = new StringBuilder();
            // cmdline separates arguments with NUL bytes. Stopping at the first 0, or at -1 for
            // end of stream, keeps only the first argument, which is the process name.
            while((c = reader.read()) > 0) {
                builder.append((char)c);
            }
            name = builder.toString();
        } catch(IOException e) {
            log.warn(e);
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(IOException e) {
                }
            }
        }
        // An empty result, from an unreadable file or an empty cmdline, falls back to finding this
        // pid in the running-process list.
        if(TextUtils.isEmpty(name)) {
            log.info("Fail to get process name by /proc/{pid}/cmdline, fallback to list all process mode!");
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if(mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
                if(appProcesses != null) {
                    for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if(appProcess.pid == pid) {
                            name = appProcess.processName;
                            break;
                        }
                    }
                }
            }
        }
        // Null is stored too, but the null check at the top means it is not treated as cached.
        processName = name;
        return name;
    }

    public static String formatDate(long lTime) {
        Date date = new Date();
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("", Locale.getDefault());
        date.setTime(lTime);
        return formatter.format(date);
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long len) {
        final String units = "";
        final int step = 1024;

        // Sizes under 1024 are returned as the bare number with no unit, and 0 is returned as "0".
        if(len == 0) {
            return "0";
        } else if(len < step) {
            return len + "";
        }

        double logs = Math.log(len);
        double lg = Math.log(step);
        int index = (int)(logs / lg);

        String unit = "" + units.charAt(index - 1);
        String fileLen = String.format(LocaleUtils.getLocale(), "", len / Math.pow(step, index), unit);

        return fileLen;
    }

    public static Set<String> getLauncherPackages(Context context) {
        Set<String> results = new HashSet<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves every activity that can act as a home screen. The set removes duplicates when
        // one package offers several.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for(ResolveInfo resolveInfo : list) {
            results.add(resolveInfo.activityInfo.packageName);
        }
        return results;
    }

    /**
     * 返回当前系统音量和最大音量的比值
     */
    public static float getVolumeRatio(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager == null) {
            return 0.0f;
        }
        // Uses the notification stream, not music. Example: volume 5 of max 7 gives about 0.714.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        return (float)volume * 1.0f / maxVolume;
    }

    /**
     * 获取国家编码
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String code = null;
        // A SIM country must be present before anything is taken from telephony. What is returned
        // is the network country, in upper case.
        if(null != telephonyManager && !TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
            code = telephonyManager.getNetworkCountryIso();
            if(!TextUtils.isEmpty(code)) {
                code = code.toUpperCase();
            }
        }
        if(!TextUtils.isEmpty(code)) {
            return code;
        }
        // Without a usable telephony answer, the default locale's country is used; it can be empty
        // when the locale has no region.
        code = Locale.getDefault().getCountry().toUpperCase();
        return code;
    }

    public static int getScreenOrientation(Context context) {
        int ret;
        // Inside an Activity the current display size decides: equal sides give SQUARE, and 1080
        // by 1920 gives PORTRAIT. Other contexts read the resource configuration.
        if(context instanceof Activity) {
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            if(display.getWidth() == display.getHeight()) {
                ret = Configuration.ORIENTATION_SQUARE;
            } else { //屏幕宽度不等于高度
                if(display.getWidth() < display.getHeight()) {
                    ret = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    ret = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        } else {
            ret = context.getResources().getConfiguration().orientation;
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        // getSize reports the app's usable area, which can leave out system decorations, so it may
        // be smaller than the physical screen.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        if(context == null) {
            return 0;
        }

        int result;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(statusBarHeightId > 0) {
            result = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } else {
            // Fallback of 25 dp converted to pixels; for example, density 3.0 gives 75.
            result = (int)(25 * context.getResources().getDisplayMetrics().density);
        }
        return result;
    }

    // 通过反射读取系统属性
    public static String getSystemProperty(String propName) {
        String value = null;
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure is
            // logged and null is returned.
            Class SysProp = Class.forName("android.os.SystemProperties");
            Method method = SysProp.getMethod("get", new Class[] {
                    String.class
            });
            value = (String)method.invoke(null, new Object[] {
                    propName
            });

        } catch(Exception e) {
            log.warn(e);
        }
        return value;
    }


    /**
     * Returns null instead of throwing when the package is not installed.
     */
    public static VersionInfo getVersionInfo(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            VersionInfo vi = new VersionInfo();
            vi.versionCode = packageInfo.versionCode;

            return vi;
        } catch(PackageManager.NameNotFoundException e) {
            log.warn(e);
        }
        return null;
    }

    /**
     * 获取设备中是否安装指定的app.
     *
     * @param packageName 包名
     * @return 是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Only whether getPackageInfo throws NameNotFoundException matters here; the info it
        // returns is ignored.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if(pm == null) {
            return false;
        }
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch(PackageManager.NameNotFoundException e) {
            // Do nothing.
        }
        return installed;
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        boolean ret = false;
        try {
            // Compares the installer's package name with the Play Store's. A null installer, such
            // as for a sideloaded install, compares unequal and gives false.
            ret = "com.android.vending".equalsIgnoreCase(context.getPackageManager()
                                                                .getInstallerPackageName(context.getPackageName()));
        } catch(Exception e) {
            log.warn(e);
            Objects.requireNonNull(SharedInstance.getInstance());
        }
        return ret;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager)context.getApplicationContext()
                                                              .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mgr == null) {
            return false;
        }
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // A network counts only when one is active and reports itself available; this does not
        // check that it reaches the internet.
        return info != null && info.isAvailable();
    }

    public static boolean isScreenUnlocked(Context context) {
        final KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if(km == null) {
            // With no KeyguardManager the screen is treated as unlocked.
            return true;
        } else {
            return !km.isKeyguardLocked();
        }
    }

    public static boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isScreenOn(Context context) {
        boolean ret = false;
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if(pm == null) {
            log.debug("PowerManager is null, return true as default");
            ret = true;
        } else {
            // isInteractive is true when the device is ready for user interaction, which normally
            // means the screen is on.
            ret = pm.isInteractive();
        }
        return ret;
    }

    /**
     * 包是不是系统自带的
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        boolean isSystemApp = false;

        try {
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, 0);
            // Updated system apps carry FLAG_UPDATED_SYSTEM_APP, so both flags are checked. A
            // missing package counts as not a system app.
            int mask = ApplicationInfo.FLAG_SYSTEM;
            mask |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
            isSystemApp = (appInfo.flags & mask) != 0;

        } catch(PackageManager.NameNotFoundException ex) {

        }
        return isSystemApp;
    }

    /**
     * 将View的Margin设置为指定值
     *
     * @param v     View
     * @param left  左边距
     * @param top   上边距
     * @param right 右边距
     * @param btn   下边距
     */
    public static void setMargins2(View v, int left, int top, int right, int btn) {
        // Layout params without margin support are left untouched, and the call then does nothing.
        if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)v.getLayoutParams()).setMargins(left, top, right, btn);
            // requestLayout makes the new margins take effect on the next layout pass.
            v.requestLayout();
        }
    }

    public static void setShowOnLockScreen(Activity activity) {
        final Window win = activity.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);    //flag对各版本都有效

        // On O_MR1 and later the activity-level setShowWhenLocked is called as well; older
        // versions add the same window flag again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
        } else {
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    public static void setStatusBarColor(Window win, int color) {
        // The color shows only when the window draws system bar backgrounds.
        win.setStatusBarColor(color);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Same result as isPackageInstalled.
        return isPackageInstalled(context, packageName);
    }

    public static float getMediaVolume(Context context) {
        // Returns the notification-stream ratio from getVolumeRatio, not a music-stream level.
        return getVolumeRatio(context);
    }

    /**
     * For a screen opened before the remote config is ready: asks for the config now (a fetch
     * from the server, which does nothing before the config is initialized or without network),
     * so the screen's later config reads can use it.
     */
    public static void setupActivity(Activity activity) {
        app.remoteconfig.ConfigManager.getInstance().refresh();
    }

    /**
     * Shows the app-open splash ad over the activity (SplashAdActivity without a target, so it
     * only closes after the ad) when that placement may show now. Returns whether it was shown.
     */
    public static boolean showSplashAd(Activity activity) {
        // The same placement name is used for the check and for the launch.
        if (!app.ads2.AdManager.getInstance().shouldShow("S_AppOpen", ads.presenter.AdType.Splash)) {
            return false;
        }
        com.welvelix.common.ad.activity.SplashAdActivity.launch(activity, 0, "S_AppOpen", null, 0, null, false, 0);
        return true;
    }
}
