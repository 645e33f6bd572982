/*
 * Glide target that stores the loaded drawable into the helper's wallpaper field and logs success;
 * clearing the load does nothing, so the stored drawable stays.
 */
package app.startup.helper;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class WallpaperTarget extends CustomTarget<Drawable> {

    public final AppInitializationHelper initHelper;

    public WallpaperTarget(AppInitializationHelper helper) { initHelper = helper; }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        AppInitializationHelper.LOG.debug("MainApplication cache wallpaper success");
        initHelper.wallpaper = resource;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
