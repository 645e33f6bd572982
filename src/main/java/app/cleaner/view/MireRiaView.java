/*
 * View callbacks taking lists of JunkGroup and MediaFile. onJunkCleaned also receives the selected
 * MediaFile set, and onItemsDeleted receives a list of files.
 */
package app.cleaner.view;

import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;

import app.whatsapp.model.MediaFile;
import app.ui.mvp.base.MvpView;

import java.util.List;
import java.util.Set;

public interface MireRiaView extends MvpView {
    void onJunkCleaned(List<JunkGroup> list, Set<MediaFile> selectedSet);
    void onItemsDeleted(List<MediaFile> list);
}
