/*
 * Builds and refreshes the RemoteViews behind the toolbar notification. createRemoteViews inflates
 * the layout, applies a background from the saved toolbar style and wires each button to a
 * PendingIntent. updateNotification, called for each refresh, builds the views lazily when none
 * exist and then rewrites only the changing values on the same stored instance. Style, footer
 * colour and click targets are set only in createRemoteViews, so a style change reaches the
 * notification only after createRemoteViews runs again.
 */
package app.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.tallarix.monitor.TemperatureConverter;
import app.config.JalmeTixManager;
import app.startup.helper.AppInitializationHelper.ResultHolder;
import app.toolbar.notification.ToolbarIconRenderer;
import app.toolbar.notification.ToolbarNotificationUpdater;
import app.toolbar.prefs.ToolbarPrefs;
import app.util.AppPrefs;
import app.util.UsageColorManager;
import app.util4.TextFormats;

import androidx.core.content.ContextCompat;

import com.jalmetix.boost.toolbar.ui.activity.FlashlightActivity;

import wifi.boost.earn.R;

/**
 * Fills the toolbar notification layout: CPU temperature, battery temperature, live network speed,
 * a status line, six shortcut buttons and a flashlight button that shows whether the torch is on.
 */
public final class SpeedNotificationBuilder implements ToolbarNotificationUpdater {

    /**
     * Set by createRemoteViews and reused by every later updateNotification call; null until the
     * first build.
     */
    public RemoteViews remoteViews;
    public final Context context;

    public SpeedNotificationBuilder(Context context) {
        this.context = context;
        ContextCompat.getColor(context, R.color.jp);
        ContextCompat.getColor(context, R.color.jo);
    }

    @Override
    public void updateNotification(int cpuTemp,
                                   float batteryTemp,
                                   boolean isWifiConnected,
                                   boolean flashlightOpened,
                                   boolean isUpload,
                                   long currentSpeed,
                                   String errorMessage) {

        // Runs only while no views exist, so on the first call the CPU and flashlight views are
        // written twice with the same readings.
        if (this.remoteViews == null) {
            this.createRemoteViews(
                    cpuTemp,
                    isWifiConnected,
                    flashlightOpened);
        }

        // The flashlight background is refreshed on every update so it follows the torch state
        // passed in now, not the state at build time.
        this.remoteViews.setInt(
                R.id.toolbar_flashlight,
                "setBackgroundResource",
                flashlightOpened ? R.drawable.img_flashlight_on : R.drawable.img_flashlight_off);

        // The CPU icon bitmap is rendered again from cpuTemp on each update.
        this.remoteViews.setImageViewBitmap(
                R.id.mn,
                ToolbarIconRenderer.getInstance(this.context)
                        .renderProgressIcon(
                                cpuTemp));

        this.remoteViews.setTextViewText(
                R.id.a6t,
                this.context.getString(
                        R.string.a52,
                        cpuTemp));

        // The CPU text colour is the middle shade UsageColorManager picks for cpuTemp, using the
        // renderer's application context.
        this.remoteViews.setTextColor(
                R.id.a6t,
                UsageColorManager.getInstance(
                        ToolbarIconRenderer.getInstance(
                                        this.context)
                                .appContext)
                        .getColorForValue(cpuTemp).middle);

        // Only the exact Celsius unit counts as Celsius; any other stored unit value shows
        // Fahrenheit.
        boolean isCelsius =
                AppPrefs.getTemperatureUnit(this.context) == TemperatureConverter.UNIT_CELSIUS;

        String tempSymbol =
                isCelsius ? "℃" : "℉";

        // The colour comes from the raw battery reading before any unit conversion, so it does not
        // change with the display unit.
        this.remoteViews.setTextColor(
                R.id.a7s,
                TemperatureConverter.getTemperatureColor(
                        batteryTemp));

        // batteryTemp is shown as is for Celsius and passed through TemperatureConverter.convert
        // otherwise.
        float displayTemp =
                isCelsius
                        ? batteryTemp
                        : TemperatureConverter.convert(batteryTemp);

        // The cast truncates toward zero: a Celsius reading of 36.9 shows as 36℃, not 37℃.
        this.remoteViews.setTextViewText(
                R.id.a7s,
                (int) displayTemp + tempSymbol);

        String speedText;

        // isUpload picks the arrow and colour: an up arrow with colour bo for upload, a down arrow
        // with colour jn for download; the formatted size and the /s suffix are built the same way
        // for both.
        if (isUpload) {

            speedText =
                    "↑" +
                    TextFormats.formatFileSize(currentSpeed)
                    + "/s";

            this.remoteViews.setTextColor(
                    R.id.a5h,
                    this.context.getResources()
                            .getColor(R.color.bo));

        } else {

            speedText =
                    "↓" +
                    TextFormats.formatFileSize(currentSpeed)
                    + "/s";

            this.remoteViews.setTextColor(
                    R.id.a5h,
                    this.context.getResources()
                            .getColor(R.color.jn));
        }

        this.remoteViews.setTextViewText(
                R.id.a5h,
                speedText);

        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // the default status string a91.
        if (!TextUtils.isEmpty(errorMessage)) {
            this.remoteViews.setTextViewText(
                    R.id.a15,
                    errorMessage);
        } else {
            this.remoteViews.setTextViewText(
                    R.id.a15,
                    this.context.getString(R.string.a91));
        }
    }

    @Override
    public RemoteViews createRemoteViews(int cpuTemp,
                                         boolean isWifiConnected,
                                         boolean flashlightOpened) {

        // Replaces any earlier views, so each call starts from a fresh layout that holds none of
        // the values set by earlier updates.
        this.remoteViews =
                new RemoteViews(
                        this.context.getPackageName(),
                        R.layout.gf);

        int toolbarStyle =
                ToolbarPrefs.getToolbarStyle(
                        this.context);

        int transparentColor;

        // Style 1 and any unknown style both give a fully transparent background, because 0 equals
        // Color.TRANSPARENT; style 2 gives white and style 3 black.
        switch (toolbarStyle) {

            case 1:
                transparentColor = Color.TRANSPARENT;
                break;

            case 2:
                transparentColor = Color.WHITE;
                break;

            case 3:
                transparentColor = Color.BLACK;
                break;

            default:
                transparentColor = 0;
        }

        this.remoteViews.setInt(
                R.id.a_q,
                "setBackgroundColor",
                transparentColor);

        // Writes the same CPU icon, text and colour as updateNotification, so a freshly built
        // layout already shows the current reading.
        this.remoteViews.setImageViewBitmap(
                R.id.mn,
                ToolbarIconRenderer.getInstance(
                                this.context)
                        .renderProgressIcon(
                                cpuTemp));

        this.remoteViews.setTextViewText(
                R.id.a6t,
                this.context.getString(
                        R.string.a52,
                        cpuTemp));

        this.remoteViews.setTextColor(
                R.id.a6t,
                UsageColorManager.getInstance(
                        ToolbarIconRenderer.getInstance(
                                        this.context)
                                .appContext)
                        .getColorForValue(cpuTemp).middle);

        this.remoteViews.setImageViewResource(
                R.id.l3,
                R.drawable.sc);

        this.remoteViews.setTextViewText(
                R.id.a3h,
                this.context.getString(
                        R.string.dr));

        this.remoteViews.setTextViewText(
                R.id.a1n,
                this.context.getString(
                        R.string.bp));

        // The footer uses one fixed colour for the black style 3 and another for every other
        // style.
        int footerColor =
                toolbarStyle == 3
                        ? -13421773
                        : -1644826;

        this.remoteViews.setInt(
                R.id.a9y,
                "setBackgroundColor",
                footerColor);

        // The manager's listener must be a ResultHolder: one of another type throws
        // ClassCastException on the cast, and null throws NullPointerException below, so the build
        // stops before any click target is set.
        ResultHolder resultHolder =
                (ResultHolder) JalmeTixManager
                        .getInstance()
                        .getListener();

        if (resultHolder == null) {
            throw new NullPointerException();
        }

        // View lz is hidden on every build.
        this.remoteViews.setViewVisibility(
                R.id.lz,
                View.GONE);

        // Each shortcut intent comes from the manager by action name and carries the extra
        // source=Toolbar to the screen it opens.
        Intent networkAccelerateIntent =
                JalmeTixManager.SingletonHolder.INSTANCE
                        .createActionIntent(
                                this.context,
                                "action_jump_page_network_accelerate");

        networkAccelerateIntent.putExtra(
                "source", "Toolbar");

        Intent phoneBoosterIntent =
                JalmeTixManager.SingletonHolder.INSTANCE
                        .createActionIntent(
                                this.context,
                                "action_jump_feature_page_phone_booster");

        phoneBoosterIntent.putExtra(
                "source", "Toolbar");

        Intent mireRiaIntent =
                JalmeTixManager.SingletonHolder.INSTANCE
                        .createActionIntent(
                                this.context,
                                "action_jump_feature_page_junk_clean");

        mireRiaIntent.putExtra(
                "source", "Toolbar");

        Intent tallaRixIntent =
                JalmeTixManager.SingletonHolder.INSTANCE
                        .createActionIntent(
                                this.context,
                                "action_jump_feature_page_cpu_cooler");

        tallaRixIntent.putExtra(
                "source", "Toolbar");

        Intent arpCheckIntent =
                JalmeTixManager.SingletonHolder.INSTANCE
                        .createActionIntent(
                                this.context,
                                "action_jump_page_arp_check");

        arpCheckIntent.putExtra(
                "source", "Toolbar");

        Intent speedTestIntent =
                JalmeTixManager.SingletonHolder.INSTANCE
                        .createActionIntent(
                                this.context,
                                "action_jump_page_network_speed_test");

        speedTestIntent.putExtra(
                "source", "Toolbar");

        // All these PendingIntents share request code 0, and extras play no part in matching them.
        // They stay distinct only if the intents from createActionIntent differ in action, data,
        // component or categories; otherwise they collapse into one, and FLAG_UPDATE_CURRENT
        // leaves it with the last intent's extras.
        PendingIntent networkAccelerateAction =
                PendingIntent.getActivity(
                        this.context.getApplicationContext(),
                        0,
                        networkAccelerateIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent phoneBoosterAction =
                PendingIntent.getActivity(
                        this.context.getApplicationContext(),
                        0,
                        phoneBoosterIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent mireRiaAction =
                PendingIntent.getActivity(
                        this.context.getApplicationContext(),
                        0,
                        mireRiaIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent tallaRixAction =
                PendingIntent.getActivity(
                        this.context.getApplicationContext(),
                        0,
                        tallaRixIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent arpCheckAction =
                PendingIntent.getActivity(
                        this.context.getApplicationContext(),
                        0,
                        arpCheckIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent speedTestAction =
                PendingIntent.getActivity(
                        this.context.getApplicationContext(),
                        0,
                        speedTestIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Binds each shortcut view to its page: q7 network accelerate, oo phone booster, qd junk
        // clean, ow CPU cooler, oh ARP check and pn speed test.
        this.remoteViews.setOnClickPendingIntent(
                R.id.q7,
                networkAccelerateAction);

        this.remoteViews.setOnClickPendingIntent(
                R.id.oo,
                phoneBoosterAction);

        this.remoteViews.setOnClickPendingIntent(
                R.id.qd,
                mireRiaAction);

        this.remoteViews.setOnClickPendingIntent(
                R.id.ow,
                tallaRixAction);

        this.remoteViews.setOnClickPendingIntent(
                R.id.oh,
                arpCheckAction);

        this.remoteViews.setOnClickPendingIntent(
                R.id.pn,
                speedTestAction);

        // Each tap opens FlashlightActivity, which toggles the torch; its colour follows the state.
        this.remoteViews.setOnClickPendingIntent(
                R.id.toolbar_flashlight,
                PendingIntent.getActivity(
                        this.context.getApplicationContext(),
                        0,
                        new Intent(this.context, FlashlightActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // Sets the starting flashlight background; updateNotification keeps it in step afterwards.
        this.remoteViews.setInt(
                R.id.toolbar_flashlight,
                "setBackgroundResource",
                flashlightOpened ? R.drawable.img_flashlight_on : R.drawable.img_flashlight_off);

        // Returns the same instance stored in the field, which later updates change in place.
        return this.remoteViews;
    }
}
