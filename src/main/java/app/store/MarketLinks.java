package app.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import app.core.Logger;
import app.util4.AppUtils;
import device.rom.EmuiRom;

public class MarketLinks {
    public static final Logger LOG = Logger.create("MarketHost");

    public enum StoreType {
        Market,
        GooglePlay,
        Unknown
    }

    public static String buildMarketUrl(StoreType marketType, String packageName, String sourceName, String mediumName, String contentName) {
        String pre = marketType == StoreType.GooglePlay ? "https://play.google.com/store/apps/details?id=" : "market://details?id=";
        return pre + packageName + "&referrer=utm_source%3D" + sourceName + "%26utm_medium%3D" + mediumName + "%26utm_campaign%3D" + contentName;
    }

    public static void openMarket(Context context, String packageName, String source, String medium, String action, boolean isGooglePreference) {
        String url = buildMarketUrl(StoreType.Market, packageName, source, medium, action);
        if (!startMarketIntent(context, url, isGooglePreference)) {
            url = buildMarketUrl(StoreType.GooglePlay, packageName, source, medium, action);
            if (!startMarketIntent(context, url, isGooglePreference)) {
                Toast.makeText(context, context.getString(StringRes.th_dialog_content_open_android_market_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean startMarketIntent(final Context context, final String url, final boolean isGooglePreference) {
        boolean starate = false;
        if (!TextUtils.isEmpty(url) && (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id="))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A non-Activity context has no task to launch into, so Android needs
            // FLAG_ACTIVITY_NEW_TASK here.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Stays null, leaving the intent unrestricted, unless Play is preferred and installed
            // or, without that preference, the ROM is EMUI.
            String storePkg = null;
            if (isGooglePreference) {
                if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
                    storePkg = "com.android.vending";
                }
            } else {
                if(EmuiRom.isEmui()){
                    storePkg = "";
                }
            }
            if (storePkg != null) {
                intent.setPackage(storePkg);
                try {
                    context.startActivity(intent);
                    starate = true;
                } catch (ActivityNotFoundException e) {
                    // Retry without restricting the target package
                    try {
                        // A fresh intent carries no package, so any installed handler of the URL
                        // may answer.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        starate = true;
                    } catch (ActivityNotFoundException retryError) {
                        starate = false;
                    }
                }
            } else {
                try {
                    context.startActivity(intent);
                    starate = true;
                } catch (ActivityNotFoundException e) {
                    starate = false;
                }
            }
            return starate;
        }
        // Reached for null, empty or non-store URLs; no intent is started.
        LOG.d("Not market url. Url: " + url);
        return false;
    }
}
