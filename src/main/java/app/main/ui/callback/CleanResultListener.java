/*
 * Receives the junk scan result for the entry screen and shows it in slot 7 of the presenter's
 * view. An empty selection shows the count form. Otherwise the selected size is formatted and
 * coloured by size.
 */
package app.main.ui.callback;

import android.content.Context;

import com.jalmetix.boost.main.ui.presenter.EntryPresenter;
import com.jalmetix.boost.wechat.ui.presenter.WeChatCleanerMainPresenter;

import app.ColorRes;
import app.ui.view.WelriVikView;
import app.share.files.MediaFileScanner;
import app.wechat.model.JunkGroup2;

import androidx.core.content.ContextCompat;

public class CleanResultListener implements WeChatCleanerMainPresenter.JunkScanTask.ScanCallback {

    public final EntryPresenter presenter;

    public CleanResultListener(EntryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanComplete(JunkGroup2 group) {
        final WelriVikView view = (WelriVikView) this.presenter.view;
        // A result that arrives when the presenter has no view, or the view has no context, is
        // dropped without any change.
        if (null == view) {
            return;
        }

        Context context = view.getContext();
        if (null == context) {
            return;
        }

        // A selected size of zero shows slot 7 without any size text.
        if (group.selectedSize == 0L) {
            view.showCount(7);
        } else {
            long selectedSize = group.selectedSize;
            String sizeText = MediaFileScanner.getInstance().formatSizeAsInt(selectedSize);
            // Colour by size: above 100 MB, above 20 MB, otherwise good
            int color = selectedSize > 104857600L ? ColorRes.charge_overcharge
                    : selectedSize > 20971520L ? ColorRes.charge_slow : ColorRes.charge_good;
            // The chosen value is a colour resource id, so it is resolved to an actual colour
            // here. For example, 52428800 bytes (50 MB) is above 20971520, giving charge_slow;
            // exactly 104857600 is not above the upper limit and also gives charge_slow.
            color = ContextCompat.getColor(context, color);

            view.showItem(7, sizeText, color);
        }
    }
}
