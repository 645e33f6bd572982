/*
 * Glide module that registers loaders turning three model types into input streams: cache keys,
 * thumbnail models and app icon models. It also supplies a task that empties Glide's caches.
 * ClearCacheTask clears the disk cache in doWork, which must run off the main thread. It then
 * clears the memory cache in onResult, which must run on the main thread.
 */
package com.jalmetix.boost.common.glide;

import android.annotation.SuppressLint;
import android.content.Context;

import app.boost.main.common.glide.AppIconLoader;
import app.util.cache.CacheKey;
import app.boost.main.common.glide.CacheKeyLoader;
import app.boost.main.common.glide.ThumbnailLoader;
import app.core.Logger;
import app.task.ManagedAsyncTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.util.Util;

import java.io.InputStream;

@GlideModule
public final class JalmeTixGlideModule extends AppGlideModule {
    public static final Logger LOG = Logger.create("JalmeTixGlideModule");

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds these loaders next to Glide's defaults instead of replacing them, and the
        // cache-key and app-icon factories receive the context.
        registry.append(CacheKey.class, InputStream.class, new CacheKeyLoader.CacheKeyLoaderFactory(context));

        registry.append(ThumbnailLoader.ThumbnailModel.class, InputStream.class, new ThumbnailLoader.ThumbnailLoaderFactory());

        registry.append(AppIconLoader.AppIconModel.class, InputStream.class, new AppIconLoader.AppIconLoaderFactory(context));
    }

    /**
     * Disk cache clearing runs in doWork and memory cache clearing in onResult. Only the
     * application context is kept, so a finished activity is not held by the task.
     */
    public static class ClearCacheTask extends ManagedAsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        public Context context;

        public ClearCacheTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onResult(Void aVoid) {
            // Runs after doWork, so the disk cache is already cleared when the memory cache is
            // emptied.
            Glide glide = Glide.get(context);
            // Clearing the memory caches has to run on the main thread
            Util.assertMainThread();
            glide.clearMemory();
            LOG.info("Clear glide memory cache");
        }

        @Override
        public Void doWork(Void... params) {
            Glide glide = Glide.get(context);
            // Clearing the disk cache does file work, so a call on the main thread throws before
            // anything is cleared.
            if (!Util.isOnBackgroundThread()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.clearDiskCache();
            LOG.info("Clear glide disk cache");
            return null;
        }
    }
}
