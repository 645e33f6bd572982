package app.alvavel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/** The host's media store for tests: one SQLite table of files that runs the callers' own selection and order. */
public class MediaStoreFake extends ContentProvider {
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    public static MediaStoreFake install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        return Robolectric.buildContentProvider(MediaStoreFake.class).create(info).get();
    }

    /** Adds a row for an existing file, as the media scanner does. */
    public void add(File file, String mimeType, long dateAddedSeconds) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mimeType);
        values.put("_size", file.length());
        values.put("date_added", dateAddedSeconds);
        values.put("width", 256);
        values.put("height", 256);
        db.insert("files", null, values);
    }

    /** The app as it starts once the user has agreed: MainApplication then runs the full init (remote config, ...). */
    public static void agreedApp() {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        // the host hands the bound toolbar service's binder (as StartApp does)
        com.jalmetix.boost.toolbar.service.ToolbarService toolbar = Robolectric.setupService(com.jalmetix.boost.toolbar.service.ToolbarService.class);
        org.robolectric.Shadows.shadowOf(application).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(application, com.jalmetix.boost.toolbar.service.ToolbarService.class), toolbar.onBind(null));
        app.util.AppPrefs.setAgreementAgreed(application, true);
        app.startup.helper.AppInitializationHelper.getInstance(application).init();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there), 30 s at most. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Override public boolean onCreate() {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // As the platform's media provider does for apps targeting Android 11 and up.
        if (order != null && order.contains("LIMIT")) throw new IllegalArgumentException("Invalid token LIMIT");
        return db.query("files", projection, selection, args, null, null, order);
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
