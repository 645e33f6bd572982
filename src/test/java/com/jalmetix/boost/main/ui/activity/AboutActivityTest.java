package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalmetix.boost.main.ui.activity.developer.DeveloperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.IdRes;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** The version shows; a wrong password keeps the developer door shut; an opened door skips the prompt. */
    @Test
    public void developerDoorIsPasswordGated() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(IdRes.tv_version)).getText().toString().contains("4.3.43"));

        activity.findViewById(IdRes.tv_copy_right).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("developerPanelConfirmDialog")).getDialog();
        assertTrue(dialog.isShowing());
        EditText password = (EditText) findEditText(dialog.getWindow().getDecorView());
        password.setText("guess");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppPrefs.prefs.getBoolean(activity, "developer_door_opened", false));

        activity.findViewById(IdRes.tv_privacy_policy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.prefs.setBoolean(app, "developer_door_opened", true);
        AboutActivity opened = Robolectric.buildActivity(AboutActivity.class).setup().get();
        opened.findViewById(IdRes.tv_copy_right).performLongClick();
        assertEquals(DeveloperActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }

    private static android.view.View findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
