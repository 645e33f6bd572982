package com.jalmetix.boost.elvifen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;

import app.alvavel.MediaStoreFake;
import app.elvifen.adapter.ElviFenAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanElviFenActivityTest {

    static File file(MediaStoreFake media, String name, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        media.add(file, "video/mp4", System.currentTimeMillis() / 1000);
        return file;
    }

    static void confirm(ScanElviFenActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFilesOverTenMegabytesAndDeletesTheSelectedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreFake.agreedApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreFake media = MediaStoreFake.install();
        File big = file(media, "big.mp4", 30L << 20);
        File bigger = file(media, "bigger.mp4", 60L << 20);
        file(media, "small.mp4", 2L << 20);
        File gone = file(media, "gone.mp4", 40L << 20);
        assertTrue(gone.delete());

        ScanElviFenActivity activity = Robolectric.buildActivity(ScanElviFenActivity.class).setup().get();
        MediaStoreFake.idleUntil(() -> activity.filesAdapter.displayFiles != null);

        // Only existing files above the default 10 MB filter are listed.
        assertEquals(2, activity.filesAdapter.getItemCount());
        assertFalse(activity.deleteButton.isEnabled());

        int position = activity.filesAdapter.displayFiles.get(0).filePath.equals(big.getAbsolutePath()) ? 0 : 1;
        ElviFenAdapter.handleCheckClick(activity.filesAdapter, position);
        confirm(activity, "CheckFileDialogFragment");
        assertTrue(activity.deleteButton.isEnabled());

        activity.deleteButton.performClick();
        confirm(activity, "ConfirmDeleteDialogFragment");
        MediaStoreFake.idleUntil(() -> !big.exists() && activity.filesAdapter.getItemCount() == 1);
        assertFalse(big.exists());
        assertTrue(bigger.exists());
        assertEquals(1, activity.filesAdapter.getItemCount());

        // The deleted file does not come back when the type filter changes.
        ScanElviFenActivity.onTypeFilterSelected(activity, 0);
        assertEquals(1, activity.filesAdapter.getItemCount());
        assertFalse(activity.filesAdapter.displayFiles.get(0).filePath.equals(big.getAbsolutePath()));
    }
}
