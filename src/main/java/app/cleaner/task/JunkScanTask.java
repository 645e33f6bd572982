/*
 * Scans external storage on a background task for junk files and five kinds of chat media, then
 * hands the grouped result to the clean screen. doWork builds one sorted MediaGroup per type code,
 * in the order 6, 1, 2, 3, 4, 5. Each group is filled by the JunkScanner from getInstance, whose
 * scanPath appends files to the list given and returns their byte total. The ManagedAsyncTask
 * hooks onPrepare and onResult run around doWork, and both reach the view through the callback.
 */
package app.cleaner.task;

import android.content.Context;
import android.os.Environment;

import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerMainPresenter;

import app.task.ManagedAsyncTask;
import app.util4.TextFormats;
import app.cleaner.data.JunkScanner;
import app.whatsapp.model.JunkScanResult;
import app.whatsapp.model.MediaFile;
import app.whatsapp.model.MediaGroup;
import app.cleaner.view.CleanView;

import java.util.ArrayList;
import java.util.Collections;

public class JunkScanTask extends ManagedAsyncTask {
    public JunkScanner          scanner;
    /**
     * Set by the caller before the task runs. It is cast to the presenter's ScanListener, so any
     * other implementation throws ClassCastException in onPrepare and onResult. A null callback
     * skips all view updates.
     */
    public ScanCallback         callback;

    public interface ScanCallback {
    }

    public JunkScanTask(Context context) {
        scanner = JunkScanner.getInstance(context);
    }

    @Override
    public void onResult(Object result) {
        if (callback != null) {
            WhatsAppCleanerMainPresenter.ScanListener call = (WhatsAppCleanerMainPresenter.ScanListener)callback;
            CleanView view = (CleanView) call.presenter.view;
            // With no view attached, the scan result is dropped.
            if (view != null) {
                view.showRecycledFile((JunkScanResult)result);
            }
        }
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            // The task id itself is the message shown while preparing.
            String message = taskId;
            WhatsAppCleanerMainPresenter.ScanListener call = (WhatsAppCleanerMainPresenter.ScanListener)callback;
            CleanView view = (CleanView) call.presenter.view;
            if (view != null) {
                view.showMessage(message);
            }
        }
    }

    @Override
    public Object doWork(Object[] params) {
        ArrayList<MediaGroup> groups = new ArrayList<>();

        // Junk files collected from all known junk folders
        ArrayList<MediaFile> junkFiles = new ArrayList<>();
        long junkSize = 0L;
        // Every junk folder is resolved under external storage and feeds the same list and the
        // same size counter, so all junk ends up in a single group of type 6.
        for (String dir : JunkScanner.IGNORED_PATHS) {
            junkSize += scanner.scanPath(6, Environment.getExternalStorageDirectory() + dir, junkFiles);
        }
        // Sorting uses MediaFile.compareTo: newest time first, with ties broken by name.
        Collections.sort(junkFiles);
        JunkScanner.LOG.debug("find junk size: " + TextFormats.formatSize(junkSize));
        groups.add(new MediaGroup(6, junkFiles, junkSize));

        ArrayList<MediaFile> videoFiles = new ArrayList<>();
        long videoSize = scanner.scanPath(1, Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video", videoFiles);
        Collections.sort(videoFiles);
        // This running total covers only junk plus video. Image, voice, audio and document sizes
        // are added when the result is built, so the final total spans all six groups.
        long totalSize = 0L + junkSize + videoSize;
        JunkScanner.LOG.debug("find Video size: " + TextFormats.formatSize(videoSize));
        // Logs one line per video, so large folders produce many log lines.
        for (MediaFile videoFile : videoFiles) {
            JunkScanner.LOG.debug("Video info, name: " + videoFile.name + " , time: " + videoFile.time);
        }
        groups.add(new MediaGroup(1, videoFiles, videoSize));

        ArrayList<MediaFile> imageFiles = new ArrayList<>();
        long imageSize = scanner.scanPath(2, Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images", imageFiles);
        Collections.sort(imageFiles);
        JunkScanner.LOG.debug("find Image size: " + TextFormats.formatSize(imageSize));
        groups.add(new MediaGroup(2, imageFiles, imageSize));

        ArrayList<MediaFile> voiceFiles = new ArrayList<>();
        long voiceSize = scanner.scanPath(3, Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes", voiceFiles);
        Collections.sort(voiceFiles);
        JunkScanner.LOG.debug("find Voice size: " + TextFormats.formatSize(voiceSize));
        groups.add(new MediaGroup(3, voiceFiles, voiceSize));

        ArrayList<MediaFile> audioFiles = new ArrayList<>();
        long audioSize = scanner.scanPath(4, Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio", audioFiles);
        Collections.sort(audioFiles);
        JunkScanner.LOG.debug("find Audio size: " + TextFormats.formatSize(audioSize));
        groups.add(new MediaGroup(4, audioFiles, audioSize));

        ArrayList<MediaFile> documentFiles = new ArrayList<>();
        long documentSize = scanner.scanPath(5, Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents", documentFiles);
        Collections.sort(documentFiles);
        JunkScanner.LOG.debug("find Document size: " + TextFormats.formatSize(documentSize));
        groups.add(new MediaGroup(5, documentFiles, documentSize));

        // Groups stay in the order junk, video, image, voice, audio, document. For example, sizes
        // 10, 200, 50, 5, 0 and 35 give a totalSize of 300.
        return new JunkScanResult(groups, totalSize + imageSize + voiceSize + audioSize + documentSize);
    }
}
