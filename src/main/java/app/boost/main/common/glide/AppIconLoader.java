package app.boost.main.common.glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads the launcher icon of an installed app, named by its package name, as PNG bytes.
 */
public class AppIconLoader implements ModelLoader<AppIconLoader.AppIconModel, InputStream> {
    public final Context context;

    public AppIconLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(AppIconModel model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new AppIconFetcher(context, model.packageName));
    }

    @Override
    public boolean handles(AppIconModel model) {
        return true;
    }

    /**
     * The icon of one app; equal package names share one cache entry.
     */
    public static class AppIconModel {
        public final String packageName;

        public AppIconModel(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof AppIconModel && packageName.equals(((AppIconModel) o).packageName);
        }

        @Override
        public int hashCode() {
            return packageName.hashCode();
        }

        @Override
        public String toString() {
            return "AppIconModel{" + packageName + "}";
        }
    }

    public static class AppIconLoaderFactory implements ModelLoaderFactory<AppIconModel, InputStream> {
        public final Context context;

        public AppIconLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<AppIconModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new AppIconLoader(context);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Reads the icon from the PackageManager and hands it over as a PNG stream.
     */
    public static class AppIconFetcher implements DataFetcher<InputStream> {
        public final Context context;
        public final String packageName;
        public InputStream stream;

        public AppIconFetcher(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
                stream = toPngStream(icon);
                callback.onDataReady(stream);
            } catch (PackageManager.NameNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static InputStream toPngStream(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
