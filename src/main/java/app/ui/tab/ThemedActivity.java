/*
 * An MVP activity that may apply a stored theme before its normal creation. When the shared
 * PendingTaskMap is initialized and no theme has been set yet, the entry under key 0 supplies the
 * theme resource in its resultCode, used only if positive.
 */
package app.ui.tab;

import android.os.Bundle;
import android.util.SparseArray;

import app.task.PendingTaskMap;
import app.ui.mvp.activity.MvpActivity;
import app.ui.mvp.base.MvpView;

public abstract class ThemedActivity<P extends MvpView>
        extends MvpActivity<P>
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applies the stored theme entry before the activity is created.
        if (PendingTaskMap.getInstance().initialized && themeResId == 0) {
            PendingTaskMap taskMap = PendingTaskMap.getInstance();
            getApplicationContext();
            SparseArray<PendingTaskMap.PendingEntry> entries = taskMap.pending;
            // SparseArray.get returns null when key 0 is absent, and the theme is then left
            // unchanged.
            PendingTaskMap.PendingEntry entry = entries.get(0);
            if (entry != null) {
                if (themeResId == 0) {
                    if (entry.resultCode > 0) {
                        setTheme(entry.resultCode);
                    }
                } else {
                    if (entry.requestCode > 0) {
                        setTheme(entry.requestCode);
                    }
                }
            }
        }

        // The theme has to be applied before super.onCreate so that views inflated during creation
        // use it.
        super.onCreate(savedInstanceState);
    }
}
