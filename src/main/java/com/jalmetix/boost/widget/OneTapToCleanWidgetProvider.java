/*
 * A home-screen widget whose tap launches the intent JalmeTixManager builds for
 * action_jump_feature_page_junk_clean_from_shortcut. onEnabled and onDisabled run for the first
 * instance added and the last removed, and they store in AppPrefs under is_clean_widget_available
 * whether the widget exists. onUpdate builds the one_tap_clean RemoteViews, attaches the click to
 * v_widget and pushes the same views to all given ids. The other callbacks only log.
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
public class OneTapToCleanWidgetProvider extends AppWidgetProvider {
    public static Logger LOGGER = Logger.getLogger("OneTapToCleanWidgetProvider");

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LOGGER.info("onAppWidgetOptionsChanged");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        LOGGER.info("onDisabled");
        AppPrefs.config.putBoolean(context,"is_clean_widget_available", false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LOGGER.info("onEnabled");
        AppPrefs.config.putBoolean(context,"is_clean_widget_available", true);
    }

    @Override
    public  void onReceive(Context context, Intent intent) {
        // The base onReceive dispatches each broadcast to the matching callback, so onUpdate and
        // the enable and disable hooks rely on it.
        super.onReceive(context, intent);
        LOGGER.info("onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LOGGER.info("onUpdate");
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.one_tap_clean);
        Intent intent = JalmeTixManager.getInstance().createActionIntent(context, "action_jump_feature_page_junk_clean_from_shortcut");
        // A receiver context is not an Activity, and an activity started from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 0 with no flags, so a matching existing PendingIntent is reused.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(IdRes.v_widget, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

}
