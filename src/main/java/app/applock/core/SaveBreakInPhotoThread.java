/*
 * Saves one break-in photo off the main thread. It writes the bitmap as a PNG under the app's
 * external pictures folder and inserts a break_in_report row filled from the attempt details
 * stored on BreakInManager. It then releases the camera and posts a local "BreakInAlertsAdded"
 * broadcast through the manager's handler.
 */
package app.applock.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import app.lock.data.BreakInReportDao;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveBreakInPhotoThread extends Thread {

    public final BreakInManager breakInManager;
    public final Bitmap photo;

    public SaveBreakInPhotoThread(final BreakInManager breakInManager,Bitmap photo) {
        super();
        this.breakInManager=breakInManager;
        this.photo=photo;
    }
    @Override
    public void run() {
        Context context = breakInManager.context;

        File pictureFileDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "BreakInReports");

        // If the folder neither exists nor can be created, the camera is released and the thread
        // returns early, so no row is written and no broadcast is sent.
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            BreakInManager.LOG.error("Failed to create directory");
            pictureFileDir = null;
        }

        File pictureFile = null;
        if (pictureFileDir != null) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                    .format(new Date());
            // File names are "PS_" plus the local time to the second, with no extension.
            pictureFile = new File(pictureFileDir.getPath() + File.separator + "PS_" + timeStamp);
        }

        if (pictureFile == null) {
            BreakInManager.LOG.error("Error creating media file, check storage permissions.");
            //关闭相机
            BreakInManager.releaseCamera(breakInManager);
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality argument of 100 has no effect. The bitmap is
            // recycled right after writing and must not be used afterwards.
            photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
            photo.recycle();
           // 保存到db
            String photoPath = pictureFile.getAbsolutePath();
            long timeStamp = System.currentTimeMillis();
            // These values come from the manager as set by the last onWrongPassword call that
            // reached the threshold.
            int lockType =breakInManager.lockingType;
            String wrongPasswordCode =breakInManager.wrongPasswordCode;
            String pkName =breakInManager.packageName;
            BreakInReportDao dbHelper =breakInManager.dbHelper;
            ContentValues values = new ContentValues();

            values.put("timestamp", timeStamp);
            values.put("photo_path", photoPath);
            values.put("locking_type", lockType);
            values.put("wrongly_attempt_code", wrongPasswordCode);
            // New reports are flagged as unseen by setting is_new to 1.
            values.put("is_new", 1);
            values.put("package_name", pkName);
            SQLiteDatabase database = dbHelper.database2.getWritableDatabase();
            database.insert("break_in_report", null, values);
        } catch (FileNotFoundException e) {
            BreakInManager.LOG.errorWithCause("File not found, ", e);
        } catch (Exception e) {
            BreakInManager.LOG.errorWithCause("Exception happens, ", e);
        } finally {
            // The camera is released and the stream closed whether or not saving succeeded.
            BreakInManager.releaseCamera(breakInManager);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        // This broadcast is sent even when writing the file or the row failed above; only the
        // folder failure skips it. LocalBroadcastManager delivers it within this process only.
        breakInManager.handler.post(() -> {
            Intent intent = new Intent("BreakInAlertsAdded");
            LocalBroadcastManager.getInstance(this.breakInManager.context).sendBroadcast(intent);
        });
    }
}
