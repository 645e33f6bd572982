/*
 * Permanently removes a set of recycle-bin photos on a worker thread and counts how many removals
 * succeed and how many fail. The listener gets the photo count before the work starts. It then
 * gets a running processed count after each photo, and the two tallies once doWork returns.
 * deletedCount and failedCount are written in doWork and read in onResult.
 */
package app.photo.task;

import android.content.Context;

import app.util.CommonUtils;
import app.alvavel.engine.RecycledPhotoRemover;
import app.alvavel.model.RecycledPhotoInfo;
import app.task.ManagedAsyncTask;

import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class DeleteRecycledPhotosTask extends ManagedAsyncTask {

    public Set<RecycledPhotoInfo> photos;
    public RecycledPhotoRemover recycleBinManager;
    public int deletedCount = 0;
    public int failedCount = 0;
    public DeleteListener listener;

    public interface DeleteListener {
        // UI Thread
        void onPrepare(String taskId, int photoCount);

        // UI Thread
        void onProgress(int totalCount, int currentCount);

        // UI Thread
        void onFinish(int deletedCount, int failedCount);
    }

    public DeleteRecycledPhotosTask(Context context, Set<RecycledPhotoInfo> photos) {
        this.photos = photos;
        recycleBinManager = new RecycledPhotoRemover(context);
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            // A null or empty set is skipped in doWork, so no progress is published and onFinish
            // reports 0 and 0.
            listener.onPrepare(taskId, photos.size());
        }
    }

    @Override
    public Object doWork(Object[] params) {
        // delete
        if (!CommonUtils.isEmptyCollection(photos)) {
            for (RecycledPhotoInfo photo : photos) {
                // Each photo is counted exactly once, either as deleted or as failed, so the
                // published value always equals the number of photos handled so far.
                if (recycleBinManager.deleteRecycledPhoto(photo)) {
                    deletedCount++;
                } else {
                    failedCount++;
                }

                // update progress, publish to onProgressUpdate
                publishProgress(deletedCount + failedCount);
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        if (listener != null) {
            // The total is the set size and the current value is the processed count, so after the
            // third of 10 photos the listener gets onProgress(10, 3).
            listener.onProgress(photos.size(), (int) values[0]);
        }
    }

    @Override
    public void onResult(Object result) {
        if (listener != null) {
            listener.onFinish(deletedCount, failedCount);
        }
    }

}
