/*
 * Screen contract for boost progress and the freed-memory and app-count result.
 */
package app.boost.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface BoostView extends BaseView {
    void hideProgress();

    void showBoostResult(long boostedMemorySize, int boostedAppCount);

    Context getContext();
}
