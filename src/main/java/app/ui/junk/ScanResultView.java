package app.ui.junk;

import app.store.mvp.view.MvpView;
import app.util.model.CacheKey;

import java.util.Set;

/**
 * Receives scanned entries as a Set, so no key is listed twice.
 */
public interface ScanResultView extends MvpView {
    void showFiles(Set<CacheKey> files);
}
