package app.boost.main.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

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
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads a small preview of a local image or video file as PNG bytes.
 */
public class ThumbnailLoader implements ModelLoader<ThumbnailLoader.ThumbnailModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(ThumbnailModel model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new ThumbnailFetcher(model.path, width, height));
    }

    @Override
    public boolean handles(ThumbnailModel model) {
        return true;
    }

    /**
     * The thumbnail of one file; equal paths share one cache entry.
     */
    public static class ThumbnailModel {
        public final String path;

        public ThumbnailModel(String path) {
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ThumbnailModel && path.equals(((ThumbnailModel) o).path);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public String toString() {
            return "ThumbnailModel{" + path + "}";
        }
    }

    public static class ThumbnailLoaderFactory implements ModelLoaderFactory<ThumbnailModel, InputStream> {
        @Override
        public ModelLoader<ThumbnailModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ThumbnailLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public static class ThumbnailFetcher implements DataFetcher<InputStream> {
        public final String path;
        public final int width;
        public final int height;

        public ThumbnailFetcher(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            Bitmap bitmap;
            if (isVideo(path)) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                if (width > 0 && height > 0) {
                    while (bounds.outWidth / (opts.inSampleSize * 2) >= width
                            && bounds.outHeight / (opts.inSampleSize * 2) >= height) {
                        opts.inSampleSize *= 2;
                    }
                }
                bitmap = BitmapFactory.decodeFile(path, opts);
            }
            if (bitmap == null) {
                callback.onLoadFailed(new FileNotFoundException("No thumbnail for " + path));
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        }

        public static boolean isVideo(String path) {
            String extension = path.lastIndexOf('.') > path.lastIndexOf('/')
                    ? path.substring(path.lastIndexOf('.') + 1) : null;
            String mimeType = extension == null ? null
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            return mimeType != null && mimeType.startsWith("video/");
        }

        @Override
        public void cleanup() {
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
}
