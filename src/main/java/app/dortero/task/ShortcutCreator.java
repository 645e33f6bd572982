package app.dortero.task;

import android.content.Context;
import android.content.Intent;

import com.jalmetix.boost.dortero.ui.activity.DorteRoActivity;

import app.DrawableRes;
import app.StringResources;
import app.core.Logger;

/**
 * Puts the one-tap boost shortcut (DorteRoActivity) on the home screen through the launcher's
 * legacy INSTALL_SHORTCUT broadcast, used below Android O.
 */
public class ShortcutCreator {
    public static final Logger LOGGER = Logger.create("ShortcutCreator");

    public final Context context;

    public ShortcutCreator(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addShortcut(Context context) {
        LOGGER.debug("add by INSTALL_SHORTCUT broadcast");
        Intent intent = new Intent(context, DorteRoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(StringResources.boost));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), DrawableRes.img_shortcut_boost));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);
    }
}
