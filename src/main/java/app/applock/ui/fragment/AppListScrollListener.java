/*
 * Hides the fragment's floating add button while the list scrolls down (positive dy) and shows it
 * again on upward scroll.
 */
package app.applock.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

public class AppListScrollListener extends RecyclerView.OnScrollListener {

    public final AppLockAppListFragment fragment;

    public AppListScrollListener(AppLockAppListFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The isShown checks skip hide or show calls when the button is already in that state,
        // which is the case for most scroll events.
        if (dy > 0 && fragment.addButton.isShown()) {
            fragment.addButton.hide();
        }
        if (dy < 0 && !fragment.addButton.isShown()) {
            fragment.addButton.show();
        }
    }
}
