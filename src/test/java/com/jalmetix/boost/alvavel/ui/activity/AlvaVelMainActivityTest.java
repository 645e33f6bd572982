package com.jalmetix.boost.alvavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.IdRes;
import app.StringResources;
import app.alvavel.MediaStoreFake;
import app.alvavel.adapter.AlvaVelAdapter;
import app.alvavel.db.AlvaVelDao;
import app.alvavel.db.AlvaVelDatabase;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.util.RecycleBinDirs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlvaVelMainActivityTest {

    /** A JPEG with a drawing (or its negative) and an EXIF time of 12:00:ss. */
    static File photo(String name, boolean inverted, int second) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(inverted ? Color.BLACK : Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(inverted ? Color.WHITE : Color.BLACK);
        canvas.drawRect(0, 0, 128, 256, paint);
        canvas.drawCircle(192, 64, 32, paint);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, String.format("2024:05:01 12:00:%02d", second));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void scanGroupsSimilarPhotosKeepsBestAndRecyclesTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreFake.agreedApp();
        AlvaVelDatabase.instance = null;
        MediaStoreFake media = MediaStoreFake.install();
        File first = photo("a.jpg", false, 1);
        File second = photo("b.jpg", false, 2);
        File other = photo("c.jpg", true, 8);
        for (File f : new File[]{first, second, other}) {
            media.add(f, "image/jpeg", 0);
        }

        AlvaVelMainActivity activity = Robolectric.buildActivity(AlvaVelMainActivity.class).setup().get();
        MediaStoreFake.idleUntil(() -> activity.getPresenter() != null
                && ((com.jalmetix.boost.alvavel.ui.presenter.AlvaVelMainPresenter) activity.getPresenter()).scannedPhotos != null);

        // One group of the two close, alike shots; the negative stays out. All but the best are selected.
        assertEquals(1, activity.photoAdapter.getGroupCount());
        PhotoGroup group = (PhotoGroup) activity.photoAdapter.getGroup(0);
        assertEquals(2, group.photos.size());
        PhotoItem best = group.getBestPhoto();
        assertNotNull(best);
        assertEquals(1, activity.photoAdapter.getSelectedPhotos().size());
        assertFalse(activity.photoAdapter.getSelectedPhotos().contains(best));
        assertEquals(View.VISIBLE, activity.buttonBar.getVisibility());

        // Tapping the selected photo opens the viewer on it: no best-photo star; its select box
        // toggles it in the group, and the list takes the group's selection back on return.
        PhotoItem selected = activity.photoAdapter.getSelectedPhotos().iterator().next();
        RecyclerView grid = activity.findViewById(IdRes.rv_photos);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (holder instanceof AlvaVelAdapter.AlvaVelHolder && group.photos.indexOf(selected) == holder.getAdapterPosition() - 2) {
                holder.itemView.performClick();
            }
        }
        Intent viewerIntent = shadowOf(activity).getNextStartedActivity();
        AlvaVelImageViewActivity viewer = Robolectric.buildActivity(AlvaVelImageViewActivity.class, viewerIntent).setup().get();
        assertFalse(viewer.bestPhotoItem.visible);
        viewer.selectIcon.performClick();
        assertFalse(group.selectedPhotos.contains(selected));
        assertEquals(app.getString(StringResources.desc_selected_similar_photos_in_group, 0), viewer.descText.getText().toString());
        viewer.selectIcon.performClick();
        assertTrue(group.selectedPhotos.contains(selected));
        shadowOf(activity).receiveResult(viewerIntent, android.app.Activity.RESULT_OK, null);
        assertEquals(1, activity.photoAdapter.selectedCount);

        activity.cleanButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlvaVelMainActivity.ConfirmCleanDialogFragment dialog = (AlvaVelMainActivity.ConfirmCleanDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ConfirmCleanPhotosDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File recycled = first.equals(best.file) ? second : first;
        MediaStoreFake.idleUntil(() -> !recycled.exists() && activity.buttonBar.getVisibility() == View.GONE);

        // The photo moved into the recycle bin (file under its uuid, row with its source path); the best one stays.
        assertFalse(recycled.exists());
        assertTrue(best.file.exists());
        try (Cursor row = new AlvaVelDao(app).openHelper.getReadableDatabase()
                .query("photo_recycle_bin", null, null, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(recycled.getAbsolutePath(), row.getString(row.getColumnIndex("source_path")));
            assertTrue(RecycleBinDirs.getAlvaVelFile(app, row.getString(row.getColumnIndex("uuid"))).exists());
        }
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void viewerRestoredWithoutItsGroupClosesInsteadOfCrashing() {
        // After a process death the in-memory holder no longer has the group the intent was for.
        MediaStoreFake.agreedApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlvaVelImageViewActivity.class).putExtra("init_position", 1);
        AlvaVelImageViewActivity viewer = Robolectric.buildActivity(AlvaVelImageViewActivity.class, intent).setup().get();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void confirmingExitClosesTheScreenAndDecliningKeepsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreFake.agreedApp();
        MediaStoreFake.install();
        AlvaVelMainActivity activity = Robolectric.buildActivity(AlvaVelMainActivity.class).setup().get();
        activity.onConfirmExit(false);
        assertFalse(activity.isFinishing());
        activity.onConfirmExit(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removingTheHeaderReportsARemovedRow() {
        MediaStoreFake.agreedApp();
        AlvaVelMainActivity activity = Robolectric.buildActivity(AlvaVelMainActivity.class).setup().get();
        int[] removed = {0};
        activity.photoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });
        activity.photoAdapter.setHeader(null);
        assertEquals(1, removed[0]);
    }

    @Test
    public void aGroupWithNoPhotosIsFollowedByAGroupRow() {
        MediaStoreFake.agreedApp();
        AlvaVelMainActivity activity = Robolectric.buildActivity(AlvaVelMainActivity.class).setup().get();
        activity.photoAdapter.setGroups2(java.util.Arrays.asList(new PhotoGroup("a"), new PhotoGroup("b")));
        // Rows: header, group a (no photos), group b.
        assertEquals(activity.photoAdapter.getItemViewType(1), activity.photoAdapter.getItemViewType(2));
    }
}
