package com.jalmetix.boost.alvavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.alvavel.MediaStoreFake;
import app.alvavel.adapter.RecycledPhotoAdapter;
import app.alvavel.db.AlvaVelDao;
import app.alvavel.db.AlvaVelDatabase;
import app.IdRes;
import app.util.RecycleBinDirs;
import app.util4.TextFormats;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRecycleBinActivityTest {

    /** A photo as recycling leaves it: the file in the bin under its uuid and a row with its source path. */
    public static File recycled(Application app, String uuid, long deletedTime) throws Exception {
        File bin = RecycleBinDirs.getAlvaVelFile(app, uuid);
        bin.getParentFile().mkdirs();
        java.nio.file.Files.write(bin.toPath(), new byte[3000]);
        File source = new File(Environment.getExternalStorageDirectory(), "DCIM/" + uuid + ".jpg");
        source.getParentFile().mkdirs();
        ContentValues values = new ContentValues();
        values.put("source_path", source.getAbsolutePath());
        values.put("uuid", uuid);
        values.put("deleted_time", deletedTime);
        new AlvaVelDao(app).openHelper.getWritableDatabase().insert("photo_recycle_bin", null, values);
        return bin;
    }

    @Test
    public void listsRecycledPhotosByDaysLeftPreviewsAndRestores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreFake.agreedApp();
        AlvaVelDatabase.instance = null;
        long now = System.currentTimeMillis();
        recycled(app, "new", now);
        File old = recycled(app, "old", now - 3 * 86400000L);

        PhotoRecycleBinActivity activity = Robolectric.buildActivity(PhotoRecycleBinActivity.class).setup().get();
        MediaStoreFake.idleUntil(() -> activity.adapter != null);
        RecyclerView list = activity.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Two groups (7 and 4 days left), each expanded with its photo.
        assertEquals(4, activity.adapter.getItemCount());
        RecycledPhotoAdapter.RecycledGroupHolder oldGroup = (RecycledPhotoAdapter.RecycledGroupHolder) list.findViewHolderForAdapterPosition(2);
        assertTrue(oldGroup.leftDaysText.getText().toString().contains("4"));

        // A tap on a photo opens its preview.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecycledPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("old", preview.getStringExtra("recycled_photo_uuid"));
        RecycledPhotoPreviewActivity shown = Robolectric.buildActivity(RecycledPhotoPreviewActivity.class, preview).setup().get();
        assertEquals(TextFormats.formatFileSize(3000), ((TextView) shown.findViewById(IdRes.tv_size)).getText().toString());

        // Selecting the older group and restoring moves its photo back and drops its row.
        assertFalse(activity.restoreButton.isEnabled());
        oldGroup.groupCheckBox.performClick();
        assertTrue(activity.restoreButton.isEnabled());
        activity.restoreButton.performClick();
        File source = new File(Environment.getExternalStorageDirectory(), "DCIM/old.jpg");
        MediaStoreFake.idleUntil(() -> source.exists() && activity.adapter.getItemCount() == 2);
        assertTrue(source.exists());
        assertFalse(old.exists());
        assertEquals(1, DatabaseUtils.queryNumEntries(new AlvaVelDao(app).openHelper.getReadableDatabase(), "photo_recycle_bin"));
        assertEquals(2, activity.adapter.getItemCount());
    }
}
