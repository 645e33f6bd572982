package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.jalmetix.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.welvelix.common.ui.thinklist.ThinkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.IdRes;
import app.store.IdResources;
import app.store.list.ThinkItemView;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The temperature unit row shows the stored unit and the dialog's choice changes it; rows open sub-settings. */
    @Test
    public void unitChoiceAndSubSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ThinkList general = activity.findViewById(IdRes.tl_general);
        ThinkItemView unit = (ThinkItemView) general.getChildAt(0);
        assertEquals(AppPrefs.getTemperatureUnit(activity) == 1 ? "℃" : "℉", unit.valueView.getText().toString());

        unit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TemperatureUnitDialogFragment")).getDialog();
        ListView list = dialog.findViewById(IdResources.lv_list);
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppPrefs.getTemperatureUnit(activity));
        unit = (ThinkItemView) ((ThinkList) activity.findViewById(IdRes.tl_general)).getChildAt(0);
        assertEquals("℉", unit.valueView.getText().toString());

        general.getChildAt(1).performClick();
        assertEquals(com.welvelix.wifimaster.main.ui.activity.AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ThinkList advanced = activity.findViewById(IdRes.tl_advanced);
        for (int i = 0; i < advanced.getChildCount(); i++) {
            ThinkItemView row = (ThinkItemView) advanced.getChildAt(i);
            if (row.titleView.getText().toString().equals(activity.getString(app.StringResources.title_toolbar))) {
                row.performClick();
            }
        }
        assertEquals(ToolbarSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
