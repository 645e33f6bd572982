/*
 * A home-screen widget whose tap launches the intent JalmeTixManager builds for
 * action_jump_feature_page_battery_saver. onEnabled and onDisabled, which the framework calls for
 * the first instance added and the last one removed, store in AppPrefs whether this widget exists,
 * under is_battery_widget_available. onUpdate builds the one_tap_battery RemoteViews, wires the
 * click and applies them to every given id. The other callbacks only log.
 */
package com.jalmetix.boost.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.IdRes;
import app.LayoutRes;
import app.util.AppPrefs;
import app.config.JalmeTixManager;
import app.core.Logger;

/**
 * Implementation of App Widget functionality.
 */
public class OneTapToBatteryWidgetProvider extends AppWidgetProvider {
    public static Logger LOGGER = Logger.getLogger("OneTapToBatteryWidgetProvider");


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LOGGER.info("onAppWidgetOptionsChanged");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        LOGGER.info("onDisabled");
        AppPrefs.config.putBoolean(context, "is_battery_widget_available", false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LOGGER.info("onEnabled");
        AppPrefs.config.putBoolean(context, "is_battery_widget_available", true);
    }

    @Override
    public  void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the broadcast to onUpdate, onEnabled and the other callbacks,
        // so they depend on this call.
        super.onReceive(context, intent);
        LOGGER.info("onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LOGGER.info("onUpdate");
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.one_tap_battery);
        Intent intent = JalmeTixManager.getInstance().createActionIntent(context, "action_jump_feature_page_battery_saver");
        // A receiver's context is not an Activity, and starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 0 with no flags, so an existing matching PendingIntent is reused rather
        // than a new one created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,0);
        views.setOnClickPendingIntent(IdRes.v_widget, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

}
