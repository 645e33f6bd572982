/*
 * View contract used by BookmarkInitHandler, which shows bookmarks through it and takes its
 * context for preference and network checks.
 */
package app.oblebex.bookmark.view;

import android.content.Context;

import browser.model.WebUrlRecord;

import common.ui.mvp.view.BaseView;

import java.util.List;

public interface BookmarkListView extends BaseView {
    Context getContext();

    void showBookmarks(List<WebUrlRecord> bookmarks);
}
