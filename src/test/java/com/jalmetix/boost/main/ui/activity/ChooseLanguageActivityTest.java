package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvelix.common.ui.thinklist.ThinkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.IdRes;
import app.util.AppPrefs;
import app.util4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageActivityTest {

    /** Picking a language lists it, stores its code, switches the app locale and closes the page. */
    @Test
    public void pickGerman() {
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        ThinkList list = activity.findViewById(IdRes.tlv_language);
        assertEquals(activity.languageCodes.length, list.getChildCount());
        list.getChildAt(3).performClick();
        assertEquals("de", AppPrefs.prefs.getString(activity, "language", null));
        assertEquals("de", DensityUtils.getLocale().getLanguage());
        assertTrue(activity.isFinishing());
        DensityUtils.locale = null;
        app.core.util.LocaleUtils.locale = null;
    }
}
