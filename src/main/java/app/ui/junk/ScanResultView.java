/*
 * View contract that displays a set of cache keys as files.
 */
package app.ui.junk;

import app.ui.mvp.base.MvpView;
import app.util.cache.CacheKey;

import java.util.Set;

public interface ScanResultView extends MvpView {
    void showFiles(Set<CacheKey> files);
}
