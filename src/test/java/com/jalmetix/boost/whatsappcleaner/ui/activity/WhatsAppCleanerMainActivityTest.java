package com.jalmetix.boost.whatsappcleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.mireria.CleanerHost.await;
import static app.mireria.CleanerHost.write;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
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

import app.mireria.CleanerHost;
import app.whatsapp.model.MediaGroup;
import app.whatsapp.model.RecycleBinItem;
import com.jalmetix.boost.whatsappcleaner.model.RecycledFileGroup;

/**
 * WhatsApp cleaner: the scan totals WhatsApp media by type, a group's clean moves its files into
 * the recycle bin, and the recycle bin lists them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppCleanerMainActivityTest {

    @Test
    public void scanCleanToRecycleBin() throws Exception {
        CleanerHost.agreedApp();
        File doc = write(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/report.pdf"), 2048);

        WhatsAppCleanerMainActivity main = Robolectric.buildActivity(WhatsAppCleanerMainActivity.class).setup().get();
        await(() -> main.adapter.items != null);
        assertEquals(6, main.adapter.items.size());
        int docRow = -1;
        for (int i = 0; i < main.adapter.items.size(); i++) {
            MediaGroup group = main.adapter.items.get(i);
            if (group.type == 5) {
                assertEquals(2048, group.totalSize);
                docRow = i;
            }
        }
        assertEquals("2.0", main.totalSizeView.getText().toString());
        assertEquals("KB", main.sizeUnitView.getText().toString());

        // A row opens its files.
        main.recyclerView.measure(480, 2000);
        main.recyclerView.layout(0, 0, 480, 2000);
        main.recyclerView.findViewHolderForAdapterPosition(docRow).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsAppCleanerJunkMessageActivity.class.getName(), next.getComponent().getClassName());

        WhatsAppCleanerJunkMessageActivity files = Robolectric.buildActivity(WhatsAppCleanerJunkMessageActivity.class, next).setup().get();
        await(() -> files.whatsAppAdapter != null);
        files.whatsAppAdapter.setAllChecked(true);
        assertTrue(files.cleanButton.isEnabled());
        files.cleanButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) files.getSupportFragmentManager().findFragmentByTag("ConfirmCleanFilesDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !doc.exists() && shadowOf(files).peekNextStartedActivity() != null);

        FileRecycleBinActivity bin = Robolectric.buildActivity(FileRecycleBinActivity.class).setup().get();
        await(() -> bin.adapter != null);
        assertEquals(1, bin.adapter.expandableList.groups.size());
        RecycledFileGroup group = (RecycledFileGroup) bin.adapter.expandableList.groups.get(0);
        assertEquals(doc.getAbsolutePath(), ((RecycleBinItem) group.items.get(0)).sourcePath);

        // Restoring puts the file back where it was and empties the bin.
        for (Object item : group.items) {
            bin.adapter.selectedFiles.add((RecycleBinItem) item);
        }
        bin.updateButtonState();
        assertTrue(bin.restoreButton.isEnabled());
        bin.restoreButton.performClick();
        await(() -> doc.exists() && bin.adapter.expandableList.groups.isEmpty());
        assertEquals(2048, doc.length());
    }

    @Test
    public void imageViewerRestoredWithoutItsGroupCloses() {
        // After a process death the in-memory holder no longer has the group the intent was for.
        CleanerHost.agreedApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhatsAppCleanerImageViewActivity.class).putExtra("init_position", 1);
        assertTrue(Robolectric.buildActivity(WhatsAppCleanerImageViewActivity.class, intent).setup().get().isFinishing());
    }
}
