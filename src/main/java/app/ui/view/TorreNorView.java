/*
 * Declares a context-aware MVP view with a settable checked state and a ColorSet state listener.
 */
package app.ui.view;

import android.content.Context;

import app.util.UsageColorManager;
import common.store.mvp.contextview.ContextMvpView;

public interface TorreNorView extends ContextMvpView {
    Context getContext();
    void setCheckedState(boolean checked);
    void setStateListener(UsageColorManager.ColorSet listener);
}
