/*
 * View contract for a junk screen that signals the start of cleaning, shows package items with
 * their selection, and supplies a context.
 */
package app.ui.junk;

import android.content.Context;

import app.model.PackageItem;
import common.ui.mvp.view.BaseView;

import java.util.List;
import java.util.Set;

public interface JunkView extends BaseView {
    void onCleanStart();

    void showJunkGroups(List<PackageItem> junkGroups, Set<PackageItem> selectedItems);

    Context getContext();
}
