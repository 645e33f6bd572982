package app.ui.tab;

import shared.common.base.ui.activity.DialogHostActivity;

/**
 * Base of the activities that only host a dialog (permission guides, delete prompts); see
 * DialogHostActivity.
 */
public abstract class BaseActivity extends DialogHostActivity {
}
