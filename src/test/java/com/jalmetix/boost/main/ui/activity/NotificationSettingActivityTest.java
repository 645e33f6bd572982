package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.welvelix.common.ui.thinklist.ThinkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ArrayIds;
import app.reminder.ReminderNotifier;
import app.reminder.ReminderPreferences;
import app.store.list.ThinkItemView;
import lib.boost.app.IdResources;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    /** The junk reminder frequency is chosen in a dialog and shown; a reminder switch turns its reminder off. */
    @Test
    public void frequencyAndReminderSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        ReminderNotifier.instance = null; // a singleton from an earlier test in the shared sandbox holds that test's app
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        String[] frequencies = activity.getResources().getStringArray(ArrayIds.desc_junk_reminder_frequency);
        ThinkItemView frequency = (ThinkItemView) ((ThinkList) activity.findViewById(IdResources.tl_enable)).getChildAt(0);
        assertEquals(frequencies[1], frequency.commentView.getText().toString());

        frequency.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ReminderFrequencyDialogFragment")).getDialog().findViewById(wifi.boost.earn.R.id.lv_list);
        choices.performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ReminderPreferences.PREFS.getInt(app, "frequency_junk_clean_reminder", 1));
        ThinkList list = activity.findViewById(IdResources.tl_enable);
        assertEquals(frequencies[2], ((ThinkItemView) list.getChildAt(0)).commentView.getText().toString());

        ((ThinkItemView) list.getChildAt(2)).toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ReminderPreferences.PREFS.getBoolean(app, "cpu_cooler_reminder_enabled", true));
        assertFalse(ReminderNotifier.getInstance(app).createReminder(2).shouldRemind());
    }
}
