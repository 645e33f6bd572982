/*
 * View contract for the cleaning screen: ShortcutCleanTask calls onCleanStart first, then
 * showCleanResult with the boost flag, released memory and app count.
 */
package app.dortero.ui.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface DorteRoPresenterView extends BaseView {
    Context getContext();
    void onCleanStart();
    void showCleanResult(boolean isRecommendBoost, long cleanedMemory, int cleanedAppCount);
    void onCleanCancelled();
}
