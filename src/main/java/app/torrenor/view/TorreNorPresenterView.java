/*
 * View contract for showing page dialogs and boost progress against a total.
 */
package app.torrenor.view;

import android.content.Context;

import app.lockscreen.model.Page;
import common.ui.mvp.view.BaseView;

public interface TorreNorPresenterView extends BaseView {
    void showDialog(Page page);
    void setBoostState(boolean boosting, int progress, int total);
    Context getContext();
}
