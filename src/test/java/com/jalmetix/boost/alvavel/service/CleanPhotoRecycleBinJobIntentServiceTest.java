package com.jalmetix.boost.alvavel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.alvavel.db.AlvaVelDao;
import app.alvavel.db.AlvaVelDatabase;
import com.jalmetix.boost.alvavel.ui.activity.PhotoRecycleBinActivityTest;

@RunWith(RobolectricTestRunner.class)
public class CleanPhotoRecycleBinJobIntentServiceTest {

    @Test
    public void purgesOnlyPhotosRecycledMoreThanSevenDaysAgo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaVelDatabase.instance = null;
        long now = System.currentTimeMillis();
        File expired = PhotoRecycleBinActivityTest.recycled(app, "expired", now - 8 * 86400000L);
        File kept = PhotoRecycleBinActivityTest.recycled(app, "kept", now - 6 * 86400000L);

        CleanPhotoRecycleBinJobIntentService service = Robolectric.setupService(CleanPhotoRecycleBinJobIntentService.class);
        service.onHandleWork(new Intent(app, CleanPhotoRecycleBinJobIntentService.class));

        assertFalse(expired.exists());
        assertTrue(kept.exists());
        try (Cursor rows = new AlvaVelDao(app).openHelper.getReadableDatabase()
                .query("photo_recycle_bin", new String[]{"uuid"}, null, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("kept", rows.getString(0));
        }
    }
}
