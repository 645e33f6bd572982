package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.StringResources;
import lib.boost.app.IdResources;

@RunWith(RobolectricTestRunner.class)
public class OptimizeReminderActivityTest {

    /** A junk reminder shows its prompt and its button opens the junk scan; no type just closes. */
    @Test
    public void junkReminderOpensScan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptimizeReminderActivity.class).putExtra("type", 1);
        OptimizeReminderActivity activity = Robolectric.buildActivity(OptimizeReminderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OptimizeReminderDialogFragment");
        TextView warning = dialog.getView().findViewById(IdResources.tv_warning);
        assertEquals(activity.getString(StringResources.prompt_junk_clean), warning.getText().toString());

        dialog.getView().findViewById(IdResources.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScanJunkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        assertTrue(Robolectric.buildActivity(OptimizeReminderActivity.class).setup().get().isFinishing());
    }
}
