/*
 * View contract for cursor-backed lists. The view can show a whole cursor or one row, swap in a
 * new cursor, or show the empty state.
 */
package app.applock.ui.contract;

import android.content.Context;
import android.database.Cursor;

import common.ui.mvp.view.BaseView;

public interface AppLockCursorView extends BaseView {

    Context getContext();

    void showCursor(Cursor cursor);

    void showCursorItem(Cursor cursor, int position);

    void swapCursor(Cursor cursor);

    void showEmptyCursor();
}
