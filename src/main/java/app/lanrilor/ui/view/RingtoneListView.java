/*
 * Screen contract that receives the loaded ringtone list, or is told to show an empty state
 * instead.
 */
package app.lanrilor.ui.view;

import android.content.Context;

import app.lanrilor.model.RingtoneItem;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface RingtoneListView extends BaseView {
    Context getContext();
    void showRingtones(List<RingtoneItem> list);
    void showEmpty();
}
