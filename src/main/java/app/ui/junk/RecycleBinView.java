/*
 * View contract for a recycle bin screen that shows a total, progress for a cache key, and a
 * delete count.
 */
package app.ui.junk;

import android.content.Context;

import common.ui.mvp.view.BaseView;
import app.util.cache.CacheKey;

public interface RecycleBinView extends BaseView {
    void showTotal(int list);

    void showHibernatingProgress(CacheKey files);

    void showDeleteCount(int count);

    Context getContext();
}
