/*
 * Screen contract exposing a Context and a request to redraw its state.
 */
package app.lanrilor.ui.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface LanriLorView extends BaseView {
    Context getContext();

    void refreshState();
}
