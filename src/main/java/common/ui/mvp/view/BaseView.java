package common.ui.mvp.view;

import android.content.Context;

/**
 * The view side of the MVP pair: what a presenter is attached to. Activities and fragments that
 * host a presenter implement a sub-interface of it.
 */
public interface BaseView {
    Context getContext();
}
