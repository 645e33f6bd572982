package app.boost.main.common.glide;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import app.util.cache.CacheKey;

/**
 * Loads the icon of the app that a CacheKey names by its package name.
 */
public class CacheKeyLoader implements ModelLoader<CacheKey, InputStream> {
    public final Context context;

    public CacheKeyLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(CacheKey model, int width, int height, Options options) {
        return new LoadData<>(model, new AppIconLoader.AppIconFetcher(context, model.getPackageName()));
    }

    @Override
    public boolean handles(CacheKey model) {
        return true;
    }

    public static class CacheKeyLoaderFactory implements ModelLoaderFactory<CacheKey, InputStream> {
        public final Context context;

        public CacheKeyLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<CacheKey, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CacheKeyLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
