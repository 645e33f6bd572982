package com.jalmetix.boost.emptyfolder.ui.activity.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.StringResources;
import app.alvavel.MediaStoreFake;
import app.emptyfolder.EmptyFolderPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RequireDocumentApiPermissionActivityTest {

    static AlertDialog dialog(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("dialog_tag_request_sdcard_permission");
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void asksForTheSdcardTreeThroughTheGuideAndOffersARetryWhenRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreFake.agreedApp();
        Intent start = new Intent(app, RequireDocumentApiPermissionActivity.class)
                .putExtra("usage", RequireDocumentApiPermissionActivity.Purpose.MakeSdcardWritable.ordinal());
        RequireDocumentApiPermissionActivity activity = Robolectric.buildActivity(RequireDocumentApiPermissionActivity.class, start).setup().get();

        // Authorize: the how-to guide opens first, and the request is counted.
        dialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(HowToEnableDocumentApiPermissionActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, EmptyFolderPrefs.prefs.getInt(app, "request_sdcard_permission_times", 0));

        // Back from the guide: the system folder picker is asked for a document tree.
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // The user backs out of the picker: nothing is saved and the dialog offers to try again.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(StringResources.authorize_again),
                dialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNull(EmptyFolderPrefs.prefs.getString(app, "sdcard_top_tree_url", null));
    }
}
