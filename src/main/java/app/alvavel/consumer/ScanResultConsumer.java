package app.alvavel.consumer;

import com.jalmetix.boost.alvavel.ui.presenter.AlvaVelMainPresenter;

import app.alvavel.ui.contract.AlvaVelMainView;
import io.reactivex.functions.Consumer;

/**
 * Delivers the throttled scan updates to the view on the main thread. Updates that arrive after
 * the final result was delivered are ignored.
 */
public class ScanResultConsumer implements Consumer<AlvaVelMainPresenter.ScanUpdate> {

    public final AlvaVelMainPresenter presenter;

    public ScanResultConsumer(AlvaVelMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(AlvaVelMainPresenter.ScanUpdate update) {
        AlvaVelMainView view = (AlvaVelMainView) presenter.view;
        if (view == null || presenter.scannedPhotos != null) {
            return;
        }

        if (update.sharpnessUpdate) {
            view.refreshGroups();
        } else {
            view.onPhotosLoaded(update.groups);
        }
    }
}
