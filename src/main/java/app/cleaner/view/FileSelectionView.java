/*
 * Callbacks through which a presenter marks, unmarks or clears sets of RecycleBinItem records
 * shown as selected.
 */
package app.cleaner.view;

import app.whatsapp.model.RecycleBinItem;
import app.ui.mvp.base.MvpView;

import java.util.Set;

public interface FileSelectionView extends MvpView {
    void markSelected(Set<RecycleBinItem> fileRecords);
    void unmarkSelected(Set<RecycleBinItem> fileRecords);
    void clearSelection();
}
