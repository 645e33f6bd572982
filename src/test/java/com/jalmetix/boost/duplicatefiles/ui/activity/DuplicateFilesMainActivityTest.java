package com.jalmetix.boost.duplicatefiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import java.nio.file.Files;

import app.alvavel.MediaStoreFake;
import app.duplicatefiles.model.DuplicateGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicateFilesMainActivityTest {

    static File file(MediaStoreFake media, String path, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        media.add(file, "application/octet-stream", 0);
        return file;
    }

    @Test
    public void groupsEqualFilesAndDeletesAllButOneCopy() throws Exception {
        MediaStoreFake.agreedApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreFake media = MediaStoreFake.install();
        File original = file(media, "Music/song.mp3", "same content");
        File copy = file(media, "Download/song (1).mp3", "same content");
        File sameSize = file(media, "Download/other.mp3", "othe content");
        File single = file(media, "Download/single.mp3", "unique");

        DuplicateFilesMainActivity activity = Robolectric.buildActivity(DuplicateFilesMainActivity.class).setup().get();
        MediaStoreFake.idleUntil(() -> activity.mDeleteButton.isEnabled());

        // One group with the two equal files; the first copy stays unselected.
        assertEquals(1, activity.mDuplicateFilesAdapter.getGroupCount());
        DuplicateGroup group = (DuplicateGroup) activity.mDuplicateFilesAdapter.getGroup(0);
        assertEquals(2, group.files.size());
        assertEquals(1, group.selectedFiles.size());
        File kept = new File(group.files.get(0).filePath);
        File extra = new File(group.files.get(1).filePath);
        assertTrue(kept.equals(original) || kept.equals(copy));

        activity.mDeleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ConfirmDeleteDuplicateFilesDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MediaStoreFake.idleUntil(() -> !extra.exists() && activity.mDuplicateFilesAdapter.getGroupCount() == 0);

        assertFalse(extra.exists());
        assertTrue(kept.exists() && sameSize.exists() && single.exists());
        assertEquals(0, activity.mDuplicateFilesAdapter.getGroupCount());
    }

    @Test
    public void aGroupWithNoFilesIsFollowedByAGroupRow() {
        MediaStoreFake.agreedApp();
        DuplicateFilesMainActivity activity = Robolectric.buildActivity(DuplicateFilesMainActivity.class).setup().get();
        activity.mDuplicateFilesAdapter.mGroups.add(new DuplicateGroup(0, new java.util.ArrayList<>()));
        activity.mDuplicateFilesAdapter.mGroups.add(new DuplicateGroup(0, new java.util.ArrayList<>()));
        // Rows: group one (no files), group two.
        assertEquals(activity.mDuplicateFilesAdapter.getItemViewType(0), activity.mDuplicateFilesAdapter.getItemViewType(1));
    }
}
