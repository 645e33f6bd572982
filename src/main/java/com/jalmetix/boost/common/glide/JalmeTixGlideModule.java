package com.jalmetix.boost.common.glide;

import android.annotation.SuppressLint;
import android.content.Context;

import app.boost.main.common.glide.AppIconLoader;
import app.boost.main.common.glide.CacheKey;
import app.boost.main.common.glide.CacheKeyLoader;
import app.boost.main.common.glide.ThumbnailLoader;
import app.core.Logger;
import app.task.ManagedAsyncTask;
import d.c.a.e_2;
import d.c.a.i_2;
import d.c.a.q.a_2;
import d.c.a.u.g_2;
import d.c.a.u.j_2;

import java.io.InputStream;

/**
 * Registers loader factories so CacheKey, ThumbnailModel and AppIconModel models are each loaded
 * as an InputStream.
 */
public final class JalmeTixGlideModule extends a_2 {
    public static final Logger LOG = Logger.create("JalmeTixGlideModule");

    @Override
    public void b(Context context, e_2 glide, i_2 registry) {
        registry.c(CacheKey.class, InputStream.class, new CacheKeyLoader.CacheKeyLoaderFactory());

        registry.c(ThumbnailLoader.ThumbnailModel.class, InputStream.class, new ThumbnailLoader.ThumbnailLoaderFactory());

        registry.c(AppIconLoader.AppIconModel.class, InputStream.class, new AppIconLoader.AppIconLoaderFactory());
    }

    /**
     * Disk cache clearing runs in doInBackground5 and memory cache clearing in onResult. Only the
     * application context is kept, so a finished activity is not held by the task.
     */
    public static class ClearCacheTask extends ManagedAsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        public Context context;

        /**
         * context must be non-null.
         */
        public ClearCacheTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onResult(Void aVoid) {
            e_2 glide = e_2.b(context);
            // Clearing the memory caches has to run on the main thread
            j_2.a();
            ((g_2) glide.e).e(0L);
            glide.d_4.d();
            glide.h.d();
            LOG.info("Clear glide memory cache");
        }

        @Override
        public Void doInBackground5(Void[] params) {
            e_2 glide = e_2.b(context);
            // The exception message states the rule: this step must not run on the main thread.
            if (!j_2.j()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.c.f.a().clear();
            LOG.info("Clear glide disk cache");
            return null;
        }
    }
}
