/*
 * Declares a context-aware MVP view that provides its Context and takes a ColorSet listener from a
 * presenter.
 */
package app.ui.view;

import android.content.Context;

import app.util.UsageColorManager;
import common.store.mvp.contextview.ContextMvpView;

public interface PageView extends ContextMvpView {
    Context getContext();
    void setListener(UsageColorManager.ColorSet listener);
}
