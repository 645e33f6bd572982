/*
 * A home-screen widget whose tap launches the intent JalmeTixManager builds for
 * action_jump_feature_page_clean_memory. The framework calls onEnabled when the first instance is
 * added and onDisabled when the last is removed; these store in AppPrefs, under
 * is_boost_widget_available, whether the widget exists. onUpdate builds the one_tap_boost
 * RemoteViews, attaches the click to v_widget and applies the same views to all given ids. The
 * remaining callbacks only log.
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
public class OneTapToBoostWidgetProvider extends AppWidgetProvider {
    public static Logger LOGGER = Logger.getLogger("OneTapToBoostWidgetProvider");

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LOGGER.info("onAppWidgetOptionsChanged");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        LOGGER.info("onDisabled");
        AppPrefs.config.putBoolean(context,"is_boost_widget_available", false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LOGGER.info("onEnabled");
        AppPrefs.config.putBoolean(context,"is_boost_widget_available", true);
    }

    @Override
    public  void onReceive(Context context, Intent intent) {
        // super.onReceive routes the broadcast to onUpdate, onEnabled and onDisabled, so those
        // callbacks depend on this call.
        super.onReceive(context, intent);
        LOGGER.info("onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LOGGER.info("onUpdate");
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.one_tap_boost);
        Intent intent = JalmeTixManager.getInstance().createActionIntent(context, "action_jump_feature_page_clean_memory");
        // Outside an Activity, such as the receiver context given here, FLAG_ACTIVITY_NEW_TASK is
        // needed to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 0 and flags 0, so an existing PendingIntent for an equal intent is reused.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(IdRes.v_widget, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

}
