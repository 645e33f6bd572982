/*
 * Scans one page of the junk path database and keeps the entries that exist on external storage.
 * run reads up to limit rows from minId upward through PdbManager's database and decodes each
 * row's title, path and detail. Each entry is then checked against the cancel flag, the whitelist
 * and the file system. The listener must be a JunkScanner.ScanState, whose owner supplies the
 * cancel flag and package lists. Matches are collected per task and appended to the shared results
 * list under a class-wide lock.
 */
package app.mireria.scan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import app.core.Logger;
import app.core.SharedInstance;
import app.mireria.model.MireRiaSummary;
import app.mireria.util.MireRiaUtil;
import app.util4.DebugCheck;

import com.jalmetix.boost.common.NativeLibHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

/**
 * Runnable task to scan junk items.
 */
public class JunkScanTask implements Runnable {

    public Context context;

    /**
     * Lowest _id to read; rows come in ascending _id order from here.
     */
    public int minId;
    /**
     * Maximum number of rows read in one run.
     */
    public int limit;
    /**
     * Compared with the lowercased first path segment of each title.
     */
    public Set<String> whitelist;
    /**
     * Shared output list; appends are guarded by a lock on JunkScanTask.class.
     */
    public List<MireRiaSummary> results;
    /**
     * Cast to JunkScanner.ScanState in run, so any other implementation fails with
     * ClassCastException.
     */
    public ScanListener listener;
    public List<MireRiaSummary> matchedItems;

    static {
        Logger.getLogger(JunkScanTask.class);
    }

    public JunkScanTask(Context context, int minId, int limit, Set<String> whitelist, List<MireRiaSummary> results, ScanListener listener) {
        this.context = context.getApplicationContext();
        this.minId = minId;
        this.limit = limit;
        this.whitelist = whitelist;
        this.results = results;
        this.listener = listener;
        this.matchedItems = new ArrayList<>();
    }

    /**
     * Executes the junk scanning process.
     *
     * This method retrieves junk items from the database within a specific ID range,
     * processes each item based on its properties, checks against a whitelist,
     * and adds matched items to the results list.
     */
    @Override
    public void run() {
        PdbManager instance = PdbManager.getInstance(this.context);
        int minId = this.minId;
        int limit = this.limit;
        SQLiteDatabase database = instance.getDatabase();
        ArrayList<MireRiaSummary> rows = null;
        // With no database nothing is read, and the run ends after the warning.
        if (database == null) {
            PdbManager.log.warn("Fail to get jpdb!");
        } else {
            DebugCheck.check(DebugCheck.isDebug() ? 1 : 0);
            if (instance.helper == null) {
                throw null;
            }

            // Example: minId 200 and limit 100 read up to 100 rows with _id 200 or higher, lowest
            // first.
            Cursor cursor = database.query("jp", null, "_id >= ?",
                    new String[]{String.valueOf(minId)}, null, null, "_id ASC", limit + "");

            try {
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int groupIdIndex = cursor.getColumnIndex("c1");
                    int titleIndex = cursor.getColumnIndex("c2");
                    int pathIndex = cursor.getColumnIndex("c3");
                    int detailIndex = cursor.getColumnIndex("c4");
                    int enabledIndex = cursor.getColumnIndex("c5");

                    rows = new ArrayList<>(cursor.getCount());
                    do {
                        MireRiaSummary mireRiaSummary = new MireRiaSummary();
                        // childCount holds the row's _id.
                        mireRiaSummary.childCount = cursor.getInt(idIndex);
                        mireRiaSummary.groupId = cursor.getInt(groupIdIndex);

                        String encodedTitle = cursor.getString(titleIndex);
                        mireRiaSummary.title = NativeLibHelper.decodeBase64Text(instance.context, encodedTitle);

                        // Rows whose decoded title is empty are dropped without reading the other
                        // columns.
                        if (!TextUtils.isEmpty(mireRiaSummary.title)) {
                            String encodedPath = cursor.getString(pathIndex);
                            mireRiaSummary.path = NativeLibHelper.decodeBase64Text(instance.context, encodedPath);

                            String encodedDetail = cursor.getString(detailIndex);
                            // description keeps the detail column as stored, while detail holds
                            // its decoded form.
                            mireRiaSummary.description = encodedDetail;
                            mireRiaSummary.detail = NativeLibHelper.decodeBase64Text(instance.context, encodedDetail);

                            // The c5 value is read but not used
                            cursor.getInt(enabledIndex);

                            rows.add(mireRiaSummary);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th2;
                }
            }
            cursor.close();
        }

        if (rows == null || rows.isEmpty()) {
            return;
        }

        for (MireRiaSummary item : rows) {
            JunkScanner.ScanState state = (JunkScanner.ScanState) this.listener;
            // On cancel the loop breaks, but entries matched before the break are still added to
            // results.
            if (state.owner.cancelled) {
                break;
            }
            // Group 1 entries whose detail names a package in the owner's list are recorded even
            // if the path check below rejects them. The set is shared, so adds are synchronized.
            if (item.groupId == 1 && state.owner.packageNames.contains(item.detail)) {
                synchronized (state.owner.packageNameSet) {
                    state.owner.packageNameSet.add(item.detail);
                }
            }

            // Titles starting with "/>_<" skip the whitelist. Others use their first segment:
            // "/DCIM/a" gives slashIndex 5 and "dcim", while "/Download" has no later slash and
            // gives "download".
            if (!item.title.startsWith("/>_<")) {
                int slashIndex = item.title.indexOf("/", 1);
                String firstSegment = slashIndex >= 0 ? item.title.substring(1, slashIndex).toLowerCase() : item.title.substring(1).toLowerCase();
                if (!this.whitelist.contains(firstSegment)) {
                    continue;
                } // Path must be in whitelist
            }

            // Pattern titles are matched against external storage, and a bad pattern counts as no
            // match.
            if (MireRiaUtil.isPartDirFormat(item.title)) {
                boolean matchFoundInExternalStorage;
                String pathFormat = item.title;
                try {
                    matchFoundInExternalStorage = MireRiaUtil.match(Environment.getExternalStorageDirectory(), MireRiaUtil.getPartsFromPathFormat(pathFormat), -1);
                } catch (PatternSyntaxException e) {
                    MireRiaUtil.LOGGER.error(e);
                    SharedInstance.getInstance();
                    matchFoundInExternalStorage = false;
                }
                if (matchFoundInExternalStorage) {
                    this.matchedItems.add(item);
                }
            } else {
                // Plain titles resolve relative to the external storage root and are kept only if
                // present.
                File file = new File(Environment.getExternalStorageDirectory(), item.title);
                if (file.exists()) {
                    this.matchedItems.add(item);
                }
            }
        }
        // The class-wide lock serializes appends from all tasks sharing the results list.
        synchronized (JunkScanTask.class) {
            this.results.addAll(this.matchedItems);
        }
    }

    /**
     * Defines an interface for receiving scan status updates.
     */
    public interface ScanListener {
    }
}
