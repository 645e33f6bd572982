package app.zalmenia.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import java.util.List;

/**
 * View contract for the main game boost screen, including the end of a scan.
 */
public interface ZalmeNiaMainView extends BaseView {
    Context getContext();

    void dismiss();

    void onScanFinished();

    void showZalmeNiaList(List<GameApp> list);
}
