package com.welvelix.common.permissionguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.StringResources;
import app.permission.guide.HuaweiPermissionUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntiKilledGuideDialogActivityTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void huaweiBackgroundRunningStepShowsTheAntiKilledGuideNamingTheAppUntilGotIt() {
        Context app = AgreedStart.app();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HuaweiPermissionUtil huawei = new HuaweiPermissionUtil();
        huawei.requestPermission(from, huawei.createRequest(4));

        Intent guide = shadowOf(from).getNextStartedActivity();
        assertEquals(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity activity =
                Robolectric.buildActivity(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HowToDoDialogFragment");
        List<String> shown = new ArrayList<>();
        texts(dialog.getDialog().getWindow().getDecorView(), shown);
        String appName = app.getString(StringResources.app_name);
        assertTrue("shown: " + shown, shown.contains(app.getString(StringResources.dialog_title_how_to_anti_killed)));
        assertTrue("shown: " + shown, String.join("\n", shown).contains(appName));

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the guide's host closes with it", activity.isFinishing());
    }

    @Test
    public void animGuideShowsAStyledMessage() {
        AgreedStart.app();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAnimGuideEnableDialogActivity.launch(from, false, new SpannableString("Turn on Autostart"), "Tap", null);

        CommonAnimGuideEnableDialogActivity guide = Robolectric.buildActivity(CommonAnimGuideEnableDialogActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        List<String> shown = new ArrayList<>();
        texts(guide.getWindow().getDecorView(), shown);
        assertTrue("shown: " + shown, shown.contains("Turn on Autostart"));
    }
}
