package com.jalmetix.boost.emptyfolder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.alvavel.MediaStoreFake;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmptyFolderMainActivityTest {

    static File dir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        assertTrue(dir.mkdirs());
        return dir;
    }

    @Test
    public void findsEmptyFoldersAndCleansThem() throws Exception {
        MediaStoreFake.agreedApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File empty = dir("Empty");
        File nestedEmpty = dir("Parent/Child");
        File withFile = dir("Docs");
        assertTrue(new File(withFile, "note.txt").createNewFile());

        EmptyFolderMainActivity activity = Robolectric.buildActivity(EmptyFolderMainActivity.class).setup().get();
        MediaStoreFake.idleUntil(() -> activity.pathAdapter.getItemCount() > 0);

        assertEquals(View.VISIBLE, activity.buttonsView.getVisibility());
        int found = activity.pathAdapter.getItemCount();
        assertEquals(String.valueOf(found), activity.countText.getText().toString());
        assertTrue(found >= 2);

        activity.cleanButton.performClick();
        Intent clean = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanEmptyFolderActivity.class.getName(), clean.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        CleanEmptyFolderActivity cleaner = Robolectric.buildActivity(CleanEmptyFolderActivity.class, clean).setup().get();
        MediaStoreFake.idleUntil(() -> !empty.exists() && !nestedEmpty.exists() && cleaner.cleanedCount > 0);
        assertFalse(empty.exists());
        assertFalse(nestedEmpty.exists());
        assertTrue(new File(withFile, "note.txt").exists());
        assertEquals(found, cleaner.cleanedCount);
        // The result page follows in the screen's own container.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertTrue(cleaner.getSupportFragmentManager().findFragmentById(app.IdRes.main) != null);
    }
}
