package com.jalmetix.boost.common.taskresult.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.jalmetix.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.jalmetix.boost.main.AgreedHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.IdRes;
import app.taskresult.view.BaseResultView;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskResultViewTest {

    /** In the "Function" card style a result page offers the other tools (not the one just used); a card opens its tool. */
    @Test
    public void cardsOfferOtherTools() {
        AgreedHost.agreedApp("{\"app_TaskResultCardViewModel\":\"Function\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskResultView view = new TaskResultView(activity);
        view.populate(11, null);

        List<String> titles = new ArrayList<>();
        for (BaseResultView<?> row : view.rows) {
            titles.add(((TextView) row.findViewById(IdRes.tv_title)).getText().toString());
        }
        assertFalse(titles.contains(activity.getString(R.string.title_empty_folder_cleaner)));
        assertTrue(titles.contains(activity.getString(R.string.title_notification_clean)));
        assertEquals(activity.getString(R.string.title_app_manager), titles.get(titles.size() - 1));

        view.populate(5, null);
        for (BaseResultView<?> row : view.rows) {
            if (((TextView) row.findViewById(IdRes.tv_title)).getText().toString().equals(activity.getString(R.string.title_empty_folder_cleaner))) {
                row.performClick();
            }
        }
        assertEquals(EmptyFolderMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
