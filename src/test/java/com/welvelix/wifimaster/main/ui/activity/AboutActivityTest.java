package com.welvelix.wifimaster.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.main.ui.activity.PrivacyActivity;
import com.jalmetix.boost.main.ui.activity.UserProtocolActivity;
import com.welvelix.wifimaster.wifi.ui.activity.AgreedStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.IdRes;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {

    @Test
    public void showsTheVersionOpensTheLegalPagesOnlyOnlineAndTheDeveloperDoorOnLongPress() {
        Context app = AgreedStart.app();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.a0s);
        assertEquals("v4.2.16-176", version.getText().toString());

        RecyclerView list = activity.findViewById(R.id.uo);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.a_0), ((TextView) list.getChildAt(0).findViewById(R.id.a0q)).getText().toString());
        assertEquals(activity.getString(R.string.wz), ((TextView) list.getChildAt(1).findViewById(R.id.a0q)).getText().toString());

        list.getChildAt(0).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, agreement).setup().get();
        assertEquals(UserProtocolActivity.PROTOCOL_URL, shadowOf((android.webkit.WebView) page.findViewById(IdRes.wv_main)).getLastLoadedUrl());
        list.getChildAt(1).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        list.getChildAt(0).performClick();
        assertNull("offline, nothing opens", shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.u3), ShadowToast.getTextOfLatestToast());

        version.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("developerPanelConfirmDialog"));
    }
}
