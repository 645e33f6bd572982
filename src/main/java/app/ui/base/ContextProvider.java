/*
 * View contract that adds access to a Context on top of BaseView.
 */
package app.ui.base;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface ContextProvider extends BaseView {

    Context getContext();
}
