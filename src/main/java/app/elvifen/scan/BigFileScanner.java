/*
 * Pages through the MediaStore external files table for entries larger than a size and,
 * optionally, older than an age. Each entry whose file still exists on disk is handed to a
 * collector. Each queryFiles call reads one page of up to 500 rows with _ID above startingId.
 * Because rows are sorted by _ID, passing the returned lastId as the next startingId continues
 * right after this page. Instances keep no state between calls; the Context is supplied per query.
 */
package app.elvifen.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalmetix.boost.elvifen.model.FileInfo;

import app.elvifen.callback.ScanResultListener;
import app.elvifen.task2.FoundFileCollector;
import app.core.Logger;
import app.util.MediaFileUtils;
import app.util.ScanState;

import java.io.File;

public class BigFileScanner {
    public static volatile BigFileScanner instance;
    public static final Logger logger=Logger.forClass(BigFileScanner.class);
    public static final Uri filesUri=MediaStore.Files.getContentUri("external");

    /**
     * The application context is fetched but not stored, so the constructor leaves no state
     * behind.
     */
    public BigFileScanner(Context context){
        context.getApplicationContext();

    }
    /**
     * minSize is compared with SIZE in bytes and is concatenated into the SQL text; only
     * startingId is bound as an argument. When the page is empty, hasMore and lastId stay as
     * ScanState's constructor set them.
     */
    public final ScanState queryFiles(Context context, long minSize, long ageMillis, int startingId, FoundFileCollector foundFileCollector){
        ScanState scanState=new ScanState();
        String[] columns = {MediaStore.Files.FileColumns._ID,MediaStore.Files.FileColumns.DATA,MediaStore.Files.FileColumns.SIZE
                ,MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.MediaColumns.DISPLAY_NAME
                , MediaStore.Files.FileColumns.MIME_TYPE};

        // Before Android 11, LIMIT is appended to the sort clause to cap the page; later versions
        // pass the limit as a query argument. Sorting by _ID makes lastId the
        // largest ID seen, which keyset paging needs.
        String sortOrder=MediaStore.Files.FileColumns._ID+" LIMIT "+500;
        String selection ;
        String[] selectionArgs ;

        // An ageMillis of zero or less drops the age condition, leaving only the size and paging
        // filters.
        if(ageMillis<=0){
            selection= MediaStore.Files.FileColumns.SIZE +" > "+ minSize +" AND "+MediaStore.Files.FileColumns._ID+" > ?";
            selectionArgs = new String[]{String.valueOf(startingId)};
        }else {
            // DATE_ADDED is in seconds, so the millisecond cutoff is divided by 1000. For example,
            // now = 10,000,000 ms and ageMillis = 4,000,000 give DATE_ADDED < 6000.
            selection= MediaStore.Files.FileColumns.SIZE +" > "+ minSize +" AND "+
                    MediaStore.Files.FileColumns.DATE_ADDED+" < "+(System.currentTimeMillis()-ageMillis)/1000+" AND "+MediaStore.Files.FileColumns._ID+" > ?";
            selectionArgs = new String[]{String.valueOf(startingId)};
        }
        // try-with-resources closes the cursor on every path. A null cursor from queryPage skips
        // the loop and returns the untouched ScanState.
        try (Cursor cursor = MediaFileUtils.queryPage(context, filesUri, columns, selection, selectionArgs, sortOrder)) {
            if (null != cursor) {
               if(cursor.moveToFirst()){
                   // Any non-empty page sets hasMore, even one shorter than 500 rows. A loop
                   // driven by hasMore therefore stops only after a page comes back empty.
                   scanState.hasMore=true;
                   int columnId=cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                   int columnData=cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                   int columnSize=cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                   int columnDateAdded=cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                   int columnDisplayName=cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                   int columnMimeType=cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                   do{
                       int id=cursor.getInt(columnId);
                       // Recorded before the existence check, so rows whose file is gone still
                       // advance paging. With the ascending sort, the value left here is the
                       // page's largest ID.
                       scanState.lastId=id;

                       String filePath=cursor.getString(columnData);
                       // Stale MediaStore rows whose file no longer exists on disk are skipped and
                       // not reported.
                       if(new File(filePath).exists()){
                           String name =cursor.getString(columnDisplayName);

                           long dateAdded=cursor.getLong(columnDateAdded);
                           long size=cursor.getLong(columnSize);
                           String mimeType = cursor.getString(columnMimeType);

                           // DATE_ADDED seconds are multiplied by 1000, so FileInfo receives
                           // milliseconds.
                           FileInfo fileInfo = new FileInfo(filePath, name, size, dateAdded * 1000, mimeType);
                           ((ScanResultListener) foundFileCollector).onFound(fileInfo);

                       }

                   }while (cursor.moveToNext());


               }
            }

        }catch (Exception e) {
            // Query failures are logged rather than thrown. So is the ClassCastException raised
            // when the collector is not a ScanResultListener. The ScanState is returned with
            // whatever lastId was reached, and files already reported stay reported.
            logger.error("Find file failed", e);
        }

        return scanState;
    }
}
