package app.alvavel.consumer;

import android.database.Cursor;

import com.jalmetix.boost.alvavel.model.RecycledPhotoGroup;
import com.jalmetix.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;

import app.alvavel.db.PhotoRecycleBinCursor;
import app.alvavel.model.RecycledPhotoInfo;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs on the worker thread for each refresh: reads every recycle-bin record, newest first, and
 * groups the photos by the days left before the cleaning job deletes them for good (7 days after
 * they were recycled).
 */
public class RecycleBinSubscribeConsumer implements Function<Object, List<RecycledPhotoGroup>> {

    public static final long KEEP_TIME = 7 * 86400000L;

    public final PhotoRecycleBinPresenter presenter;

    public RecycleBinSubscribeConsumer(PhotoRecycleBinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<RecycledPhotoGroup> apply(Object trigger) {
        Map<Integer, List<RecycledPhotoInfo>> photosByLeftDays = new LinkedHashMap<>();
        long now = System.currentTimeMillis();

        Cursor cursor = presenter.binModel.dbHelper.dbHelper.getReadableDatabase()
                .query("photo_recycle_bin", null, null, null, null, null, "deleted_time DESC");
        try (PhotoRecycleBinCursor recycleBinCursor = new PhotoRecycleBinCursor(cursor)) {
            if (recycleBinCursor.moveToFirst()) {
                do {
                    RecycledPhotoInfo photo = recycleBinCursor.readRecycledPhoto();
                    int leftDays = (int) Math.ceil((photo.deletedTime + KEEP_TIME - now) / 86400000.0d);
                    List<RecycledPhotoInfo> photos = photosByLeftDays.get(leftDays);
                    if (photos == null) {
                        photos = new ArrayList<>();
                        photosByLeftDays.put(leftDays, photos);
                    }
                    photos.add(photo);
                } while (recycleBinCursor.moveToNext());
            }
        }

        List<RecycledPhotoGroup> groups = new ArrayList<>(photosByLeftDays.size());
        for (Map.Entry<Integer, List<RecycledPhotoInfo>> entry : photosByLeftDays.entrySet()) {
            groups.add(new RecycledPhotoGroup(entry.getKey(), entry.getValue()));
        }
        return groups;
    }
}
