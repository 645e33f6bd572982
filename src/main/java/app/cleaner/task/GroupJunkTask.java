/*
 * Splits a flat list of scanned media files into JunkGroup objects in the background, one group
 * per formatted date of the file time, and hands the groups to the junk scan view. onPrepare shows
 * the task id as scanning, doWork builds the groups, and onResult shows them. The listener must be
 * a WhatsAppCleanerJunkMessagePresenter.ScanCallback for the casts to hold.
 */
package app.cleaner.task;

import android.content.Context;

import app.cleaner.data.JunkScanner;
import app.cleaner.view.JunkScanView;
import app.task.ManagedAsyncTask;
import app.util.datetime.TimeUtils;
import app.whatsapp.model.MediaFile;
import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerJunkMessagePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupJunkTask extends ManagedAsyncTask<Void, Void, List<JunkGroup>> {
    public List<MediaFile> files;

    public JunkScanner scanner;

    public Listener listener;

    public GroupJunkTask(Context context, List<MediaFile> files) {
        this.scanner = JunkScanner.getInstance(context.getApplicationContext());
        this.files = files;
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            String id = taskId;
            JunkScanView view = (JunkScanView) ((WhatsAppCleanerJunkMessagePresenter.ScanCallback) listener).presenter.view;
            if (view != null) {
                view.showScanningPath(id);
            }
        }
    }

    @Override
    public List<JunkGroup> doWork(Void... params) {
        List<JunkGroup> groups = new ArrayList<>();
        // Group the files by key, keeping the order in which the keys first appear
        Map<String, List<MediaFile>> groupedFiles = new LinkedHashMap<>();
        for (MediaFile file : files) {
            // The key is the file time formatted by TimeUtils.formatDate, so files whose times
            // format to the same string share a group, and that string becomes the group title.
            String key = TimeUtils.formatDate(file.time);
            List<MediaFile> groupFiles = groupedFiles.get(key);
            if (groupFiles == null) {
                List<MediaFile> newGroupFiles = new ArrayList<>();
                newGroupFiles.add(file);
                groupedFiles.put(key, newGroupFiles);
                continue;
            }
            groupFiles.add(file);
        }
        // Groups come out in first-seen key order with files in input order; for example, files A
        // (key X), B (key Y) and C (key X) give group X with A and C, then group Y with B.
        for (Map.Entry<String, List<MediaFile>> entry : groupedFiles.entrySet()) {
            groups.add(new JunkGroup(entry.getKey(), entry.getValue()));
        }
        return groups;
    }

    @Override
    public void onResult(List<JunkGroup> junkGroups) {
        if (listener != null) {
            JunkScanView view = (JunkScanView) ((WhatsAppCleanerJunkMessagePresenter.ScanCallback) listener).presenter.view;
            if (view != null) {
                view.showJunkGroups(junkGroups);
            }
        }
    }

    public interface Listener {
    }
}
