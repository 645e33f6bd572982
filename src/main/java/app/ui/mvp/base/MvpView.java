package app.ui.mvp.base;

import android.content.Context;
import android.os.Bundle;

/**
 * The contract between a host (MvpActivity, MvpFragment) and the presenter it is bound to. The host
 * drives the presenter through these calls, in this order: takeView, performCreate, performStart/performResume,
 * performPause/performStop, dropView, performDestroy.
 */
public interface MvpView {

    Context getContext();

    default void performCreate(Bundle savedState) {
    }

    default void takeView(Object view) {
    }

    default void performStart() {
    }

    default void performResume() {
    }

    default void performPause() {
    }

    default void performStop() {
    }

    default void performSaveState(Bundle outState) {
    }

    default void dropView() {
    }

    default void performDestroy() {
    }
}
