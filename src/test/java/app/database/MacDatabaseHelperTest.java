package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MacDatabaseHelperTest {

    /** The lookup WifiHelper.getDeviceInfoList runs for a device's first three MAC bytes. */
    private static String vendor(Application app, String prefix) {
        SQLiteDatabase database = new MacDatabaseHolder(app).openHelper.getReadableDatabase();
        try (Cursor cursor = database.query("mac", new String[]{"MAC", "MANUFACTURER"}, "MAC=?", new String[]{prefix}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("MANUFACTURER")) : "";
        }
    }

    @Test
    public void landingCopiesTheVendorTableThatTheArpScanLooksUp() {
        Application app = RuntimeEnvironment.getApplication();
        MacDatabaseHelper.instance = null;
        assertFalse(app.getDatabasePath("mac.db").exists());
        assertTrue(MacDatabaseHelper.copyDbFromAssets(app));

        assertEquals("Apple, Inc.", vendor(app, "00-03-93"));
        assertEquals("an unknown prefix has no vendor", "", vendor(app, "fe-ed-00"));
        assertTrue("an existing copy is kept", MacDatabaseHelper.copyDbFromAssets(app));
    }
}
