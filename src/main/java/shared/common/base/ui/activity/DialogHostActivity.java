package shared.common.base.ui.activity;

import android.os.Bundle;

import app.ui.activity.BaseActivity;
import app.ui.mvp.base.MvpView;

/**
 * A window-less activity that only hosts a dialog fragment. On first creation (not when recreated,
 * since the fragment manager restores the dialog then) it calls the show hook that its subclass
 * overrides; each family of hosts names that hook differently, so all of them are called in turn
 * and all but the one a subclass overrides do nothing. The dialog finishes the activity when it is
 * dismissed.
 */
public abstract class DialogHostActivity extends BaseActivity<MvpView> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setupContent();
            setupDialogContent();
            showGrantDialog();
            showGuideDialog();
            showDialogFragment();
            showReminderDialog();
            showShareDialog();
            showSuggestDialog();
            showCleanDialog();
            showRateStartsDialog();
            showRecommendDialog();
        }
    }

    public void setupContent() {
    }

    public void setupDialogContent() {
    }

    public void showGrantDialog() {
    }

    public void showGuideDialog() {
    }

    public void showDialogFragment() {
    }

    public void showReminderDialog() {
    }

    public void showShareDialog() {
    }

    public void showSuggestDialog() {
    }

    public void showCleanDialog() {
    }

    public void showRateStartsDialog() {
    }

    public void showRecommendDialog() {
    }
}
