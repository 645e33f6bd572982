/*
 * Lays out items in a vertical, non-reversed list while reporting that vertical scrolling is
 * unavailable.
 */
package wifi.connect.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NonScrollLayoutManager extends LinearLayoutManager {

    public NonScrollLayoutManager(WifiScanFragment fragment, Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
