/*
 * Records intruder attempts. It counts wrong entries per package and, once a configured threshold
 * is reached, saves the attempt details in its fields and opens the front camera. A taken picture
 * is later written out by SaveBreakInPhotoThread, which reads those fields, so they describe the
 * most recent trigger. Reports live in the break_in_report table and can be listed newest first or
 * deleted together with their photo file.
 */
package app.applock.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import app.R;
import app.camera.CameraController;
import app.camera.CameraController2;
import app.camera.DefaultCameraController;
import app.lock.data.BreakInReportDao;

import androidx.collection.ArrayMap;

import app.core.Logger;

import java.io.File;

public class BreakInManager {

    public static final Logger LOG = Logger.createLogger(BreakInManager.class);

    public Context context;
    public BreakInReportDao dbHelper;
    public Handler handler;
    public CameraController photoTaker;
    /**
     * Wrong-attempt count per package name; entries are only added or incremented here.
     */
    public ArrayMap<String,Integer> attemptCounts = new ArrayMap<>();

    /**
     * While this is null, onWrongPassword does nothing; capture starts once a config with enabled
     * set is assigned.
     */
    public CaptureConfig config;
    /**
     * These three fields are set by onWrongPassword just before the camera opens and are read by
     * the save thread.
     */
    public int lockingType;
    public String wrongPasswordCode;
    public String packageName;
    public Camera camera;
    @SuppressLint("StaticFieldLeak")
    public static BreakInManager instance;
    // Selectable wrong attempt counts, in the order of R.array.wrong_password_entries_count
    public int[] wrongAttemptCounts = {1, 2, 3, 5};

    /**
     * Returns the position of value in wrongAttemptCounts, or 0 when it is not listed. For
     * example, 5 gives 3, while 4 falls back to 0, the entry for one attempt.
     */
    public int indexOfCount(final int value) {
        final int size = wrongAttemptCounts.length;
        for (int i = 0; i < size; i++) {
            if (value == wrongAttemptCounts[i]) {
                return i;
            }
        }
        return 0;
    }
    public String getWrongPasswordMessage(final int wrongPasswordCount) {
        String[] wrongPasswordMessage = context.getResources()
                .getStringArray(R.array.wrong_password_entries_count);

        int index = indexOfCount(wrongPasswordCount);
        // If the resource array is shorter than wrongAttemptCounts, a fixed error text is returned
        // instead of an index exception.
        if (index < wrongPasswordMessage.length) {
            return wrongPasswordMessage[index];
        } else {
           return "Error:int[] ,string[] res don't match";
        }
    }
    public BreakInManager(Context context) {
        this.context = context.getApplicationContext();
        this.dbHelper = new BreakInReportDao(this.context);
        // The handler uses the looper of the constructing thread; the save thread posts its
        // broadcast through it.
        this.handler = new Handler();

        CameraController.Callback callback = new CameraFragmentCallback() {
            @Override
            public void onError(CameraController controller, int code) {
                LOG.error("Take a photo failed, errorCode: " + code);
            }
        };

        boolean is_mi6 = Build.MODEL.equals("MI 6");
        // The "MI 6" model gets CameraController2, and every other model uses
        // DefaultCameraController. Both report to the same callback, which only logs errors.
        this.photoTaker = (is_mi6) ? new CameraController2(context, callback)
                : new DefaultCameraController(callback);
    }

    public static BreakInManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BreakInManager.class) {
                if (instance == null) {
                    instance = new BreakInManager(context);
                }
            }
        }
        return instance;
    }

    public boolean deleteReport(final long breakInId, final String photoPath) {
        SQLiteDatabase db = dbHelper.database2.getWritableDatabase();
        // The photo file is removed only after its row is deleted. A file that cannot be deleted
        // is logged, but the call still returns true.
        boolean success = db.delete("break_in_report", "_id=?", new String[]{String.valueOf(breakInId)}) > 0;
        if (success) {
            File file = new File(photoPath);
            if (file.exists() && !file.delete()) {
                LOG.error("Failed to delete file, " + file);
            }

            return true;
        }
        return false;
    }
    public Cursor getReports() {
        SQLiteDatabase db = dbHelper.database.getReadableDatabase();
        // Newest report first; the caller owns the returned cursor and must close it.
        return db.query("break_in_report", null, null, null, null, null, "timestamp DESC");
    }

    public void onWrongPassword(final String packageName,final int lockType,final String wrongCode) {
        boolean shouldCheck = (config != null && config.enabled);
        if (!shouldCheck) {
            return;
        }

        // With a threshold of 2, the first wrong entry for a package only stores 1, and the second
        // reaches 2 and opens the camera. The count is not reset here, so every later wrong entry
        // for that package opens it again.
        Integer count = attemptCounts.getOrDefault(packageName, null);
        if (count == null) {
            attemptCounts.put(packageName, 1);
        } else {
            attemptCounts.put(packageName, count + 1);
        }

        count = attemptCounts.getOrDefault(packageName, null);
        int attemptCount = (count != null) ? count : 0;
        int threshold = (config != null) ? config.threshold : 1;
        if (attemptCount >= threshold) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            LOG.info("start take a photo");
            Display display = wm.getDefaultDisplay();
            this.lockingType =lockType;
            this.wrongPasswordCode = wrongCode;
            this.packageName=packageName;

            this.photoTaker.open(display, CameraController.Facing.Front);
        }
    }

    public static void releaseCamera(BreakInManager breakInManager) {
        // Nulling the field makes a second call a no-op.
        if (breakInManager.camera != null) {
            breakInManager.camera.release();
            breakInManager.camera = null;
        }
    }


    /**
     * What the camera controllers report to: onCameraResult carries their result code (3 = camera
     * busy, 4 = it could not be opened or the picture not decoded), which is passed on to onError.
     * The manager is where a taken picture is saved.
     */
    public class CameraFragmentCallback implements CameraController.Callback {
        public final BreakInManager manager = BreakInManager.this;

        public void onCameraResult(CameraController controller, int code) {
            onError(controller, code);
        }

        @Override
        public void onError(CameraController controller, int code) {
        }
    }

    public static class CaptureConfig {
        /**
         * enabled gates all counting; threshold is the number of wrong entries per package before
         * photos are taken.
         */
        public boolean enabled;
        public int threshold;

        public CaptureConfig(boolean enabled, int threshold) {
            this.enabled = enabled;
            this.threshold = threshold;
        }
    }

}
