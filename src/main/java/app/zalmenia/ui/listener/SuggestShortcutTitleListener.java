/*
 * Title-bar menu handler that builds a new shortcut-suggestion dialog on each click with
 * newInstance(false) and shows it over the main activity. It passes
 * SuggestCreateGameShortcutDialogFragment as the name to showHost, and ignores the clicked button
 * and index.
 */
package app.zalmenia.ui.listener;

import android.view.View;

import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaMainActivity;
import com.welvelix.common.ui.view.TitleBar;

public class SuggestShortcutTitleListener implements TitleBar.OnMenuItemClickListener {

    private final ZalmeNiaMainActivity activity;

    public SuggestShortcutTitleListener(ZalmeNiaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo titleButtonInfo, int i) {
        ZalmeNiaMainActivity.SuggestCreateGameShortcutDialog dialogFragment = ZalmeNiaMainActivity.SuggestCreateGameShortcutDialog.newInstance(false);
        dialogFragment.showHost(activity, "SuggestCreateGameShortcutDialogFragment");
    }
}
