/*
 * Provides a lazily built, read-only SQLite database of categorized records and reads records from
 * it. On first use, getDatabase unpacks a bundled raw resource through DecodingInputStream and a
 * zip reader. prepareDatabase and insertRow parse its space-separated lines into table jp, and
 * only then is the finished temp file renamed into place. Later calls reuse the file and one
 * cached connection. getRecords queries by category and decodes text columns with NativeLibHelper.
 * One shared instance, created under a class lock, holds the application context.
 */
package app.mireria.scan;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalmetix.boost.common.NativeLibHelper;

import app.AppResources;
import app.core.Logger;
import app.mireria.model.MireRiaSummary;
import app.mireria.stub.MireRiaStub;
import app.mireria.util.MireRiaUtil;
import app.util.RecycleBinDirs;
import app.util4.DebugCheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class PdbManager {
    public static final Logger log = Logger.getLogger(PdbManager.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile PdbManager instance = null;
    public Context context;
    /**
     * Opened once and shared; volatile for the same double-checked pattern in getDatabase.
     */
    public volatile SQLiteDatabase database;
    public MireRiaStub helper;

    public PdbManager(Context context) {
        this.context = context.getApplicationContext();
        helper = new MireRiaStub();
    }

    public static PdbManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed in later calls are ignored.
        if (instance == null) {
            synchronized (PdbManager.class) {
                if (instance == null) {
                    instance = new PdbManager(context);
                }
            }
        }

        return instance;
    }

    public final SQLiteDatabase getDatabase() {
        // The existence of this file marks a completed build, because prepareDatabase renames the
        // temp file to this name only after a full import.
        File internalFile = RecycleBinDirs.getInternalFile(context, "jp_20180921185809");
        if (!internalFile.exists()) {
            synchronized (PdbManager.class) {
                // Rechecked under the lock so two threads cannot build the file at once.
                if (!internalFile.exists()) {
                    File parentFile = internalFile.getParentFile();

                    if (parentFile.exists()) {
                        // Empties the folder before building, removing any leftover temp file or
                        // other files stored there.
                        MireRiaUtil.deleteFilesInDir(parentFile);
                    } else {
                        if (!parentFile.mkdirs()) {
                            log.debug("Fail to make dir, path: " + parentFile.getAbsolutePath());
                        }
                    }

                    if (!prepareDatabase(internalFile)) {
                        log.debug("Fail to prepare jp");
                    }
                }
            }
        }

        // A failed build leaves no file here, so null is returned and callers must handle it.
        if (!internalFile.exists()) {
            log.debug("Fail to get pdb!");
            return null;
        }

        if (database == null) {
            synchronized (PdbManager.class) {
                if (database == null) {
                    // Opened read-only, because the database is written only during the build, on
                    // a separate connection to the temp file.
                    database = SQLiteDatabase.openDatabase(internalFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                }
            }
        }

        return database;
    }

    /**
     * Returns up to limit rows of the given category ordered by _id, or null when the database is
     * unavailable or no row matches.
     */
    public List<MireRiaSummary> getRecords(int category, int limit) {
        SQLiteDatabase database = getDatabase();

        if (database == null) {
            log.debug("Fail to get jpdb!");
            return null;
        }

        DebugCheck.check(DebugCheck.isEnabled() ? 1 : 0);

        List<MireRiaSummary> mireRiaSummaries = null;

        try (@SuppressLint("Recycle") Cursor cursor = database.query("jp", null, "c1 = ? ",
                new String[]{String.valueOf(category)}, null, null, "_id ASC", String.valueOf(limit))) {
            if (cursor.moveToFirst()) {
                int columnIndex$id = cursor.getColumnIndex("_id");
                int columnIndex$c1 = cursor.getColumnIndex("c1");
                int columnIndex$c2 = cursor.getColumnIndex("c2");
                int columnIndex$c3 = cursor.getColumnIndex("c3");
                int columnIndex$c4 = cursor.getColumnIndex("c4");
                int columnIndex$c5 = cursor.getColumnIndex("c5");

                mireRiaSummaries = new ArrayList<>(cursor.getCount());

                do {
                    MireRiaSummary row = new MireRiaSummary();
                    // The row id is stored in childCount.
                    row.childCount = cursor.getInt(columnIndex$id);
                    row.groupId = cursor.getInt(columnIndex$c1);
                    row.title = NativeLibHelper.decodeBase64Text(context, cursor.getString(columnIndex$c2));
                    row.path = NativeLibHelper.decodeBase64Text(context, cursor.getString(columnIndex$c3));
                    // Column c4 is kept as read in description, and its decoded text goes in
                    // detail.
                    row.description = cursor.getString(columnIndex$c4);
                    row.detail = NativeLibHelper.decodeBase64Text(context, row.description);

                    cursor.getInt(columnIndex$c5);

                    mireRiaSummaries.add(row);
                } while (cursor.moveToNext());
            }
        }

        return mireRiaSummaries;
    }

    /**
     * Empty value or extra are left out, so c3 and c4 stay NULL. On failure insertOrThrow throws
     * SQLException, which rolls back the import's transaction and makes prepareDatabase return
     * false.
     */
    public final long insertRow(SQLiteDatabase database, PdbRow pdbRow) {
        DebugCheck.check(DebugCheck.isEnabled() ? 1 : 0);

        ContentValues cv = new ContentValues();
        cv.put("c1", pdbRow.category);
        cv.put("c2", pdbRow.key);
        if (!TextUtils.isEmpty(pdbRow.value)) {
            cv.put("c3", pdbRow.value);
        }
        if (!TextUtils.isEmpty(pdbRow.extra)) {
            cv.put("c4", pdbRow.extra);
        }
        cv.put("c5", pdbRow.enabled ? 1 : 0);
        return database.insertOrThrow("jp", null, cv);

    }

    public final boolean prepareDatabase(File file) {
        final String TABLE_JP = "jp";
        String dbPath = file.getAbsolutePath();
        // Built under a temp name so a half-written database never sits at the final path.
        File tempFile = new File(dbPath + ".temp");

        SQLiteDatabase database = null;
        ZipInputStream zipInputStream;
        BufferedReader bufferedReader = null;

        try {
            // Raw resources are organized as InputStream objects.
            zipInputStream = new ZipInputStream(new DecodingInputStream(context.getResources().openRawResource(AppResources.jp_20180921185809)));
            bufferedReader = new BufferedReader(new InputStreamReader(zipInputStream));

            database = SQLiteDatabase.openOrCreateDatabase(tempFile, null);

            database.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_JP + "` (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + "c1 INTEGER NOT NULL" + ", " + "c2 TEXT NOT NULl" + ", " + "c3 TEXT" + ", " + "c4 TEXT" + ", " +
                    "c5 INTEGER NOT NULL DEFAULT 1" + ")");
            database.execSQL("CREATE INDEX IF NOT EXISTS jppnIndex ON " + TABLE_JP + " " + "(c4);");

            String line = null;
            // Positions the stream at the first zip entry; only that entry is read.
            zipInputStream.getNextEntry();

            DebugCheck.check(DebugCheck.isEnabled() ? 1 : 0);

            try {
                // One transaction covers all inserts. It commits only if the whole loop finishes;
                // otherwise endTransaction rolls it back.
                database.beginTransaction();
                // One row object is reused for every line, which is why fields a category does not
                // use are reset to null below.
                PdbRow pdbRow = new PdbRow();

                while ((line = bufferedReader.readLine()) != null) {
                    String[] parts = line.split(" ");

                    if (parts.length < 1) {
                        continue;
                    }

                    // Each line: category, the category's text fields, then the enabled flag ("1").
                    int category = Integer.parseInt(parts[0]);// 占有4个字节

                    // The field count must match the category exactly; other counts and other
                    // categories are skipped silently. Example: "3 a b 1" gives category 3, key a,
                    // value b, extra null, enabled true.
                    switch (category) {
                        case 1:
                        case 2:
                            if (parts.length == 5) {
                                pdbRow.category = category;
                                pdbRow.key = parts[1];
                                pdbRow.value = parts[2];
                                pdbRow.extra = parts[3];
                                // Any last field other than "1" stores enabled as 0.
                                pdbRow.enabled = "1".equals(parts[4]);

                                if (insertRow(database, pdbRow) <= 0) {
                                    log.debug("Fail to parse, line: " + line);
                                }
                            }
                            break;
                        case 3:
                            if (parts.length == 4) {
                                pdbRow.category = category;
                                pdbRow.key = parts[1];
                                pdbRow.value = parts[2];
                                pdbRow.extra = null;
                                pdbRow.enabled = "1".equals(parts[3]);

                                if (insertRow(database, pdbRow) <= 0) {
                                    log.debug("Fail to parse, line: " + line);
                                }
                            }
                            break;
                        case 4:
                            if (parts.length == 3) {
                                pdbRow.category = category;
                                pdbRow.key = parts[1];
                                pdbRow.value = null;
                                pdbRow.extra = null;
                                pdbRow.enabled = "1".equals(parts[2]);

                                if (insertRow(database, pdbRow) <= 0) {
                                    log.debug("Fail to parse, line: " + line);
                                }
                            }
                            break;
                    }
                }

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (IOException | SQLException e) {
            log.exception(e);
            return false;
        } finally {
            if (database != null) {
                // Closed before the rename so the file is complete on disk.
                database.close();
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }

        // Reached only when the import did not throw. On failure the method returns false before
        // this point, so nothing appears at the final path.
        boolean renameResult = tempFile.renameTo(file);
        if (!renameResult) {
            log.debug("Failed to rename file, " + tempFile.getAbsolutePath() + " -> " + file.getAbsolutePath());
        }
        return renameResult;
    }

    /**
     * Holds one parsed line; its fields map to columns c1 through c5.
     */
    public class PdbRow {
        public int category;
        public String key;
        public String value;
        public String extra;
        public boolean enabled;
    }
}
