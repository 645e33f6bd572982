/*
 * View contract that needs a Context and shows ignored apps singly, as a list, or as an empty
 * state.
 */
package app.boost.view.scan;

import android.content.Context;

import common.ui.mvp.view.BaseView;
import app.antivirus.model.IgnoredApp;

import java.util.List;

public interface BoostView extends BaseView {
    Context getContext();

    void showItem(IgnoredApp result);

    void showItems(List<IgnoredApp> results);

    void showEmpty();

}
