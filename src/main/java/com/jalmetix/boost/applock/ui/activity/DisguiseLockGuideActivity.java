/*
 * Guide page for the disguise lock. It shows a sample fake force-stop message and a
 * TranslationView used for highlighting. A flag read from the intent records whether the disguise
 * lock should open once the guide is done. The back arrow, the try button and a long press on the
 * sample OK button go to listener objects that receive this activity. The system back key first
 * dismisses any highlight before leaving.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmetix.boost.common.ui.view.TranslationView;
import com.welvelix.common.ui.view.TitleBar;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.applock.listener.DisguiseLockGuideLongClickListener;
import app.applock.listener.DisguiseLockGuideNextClickListener;
import app.applock.listener.DisguiseLockGuidePlayClickListener;
import app.applock.listener.LockTimingActivity;

public class DisguiseLockGuideActivity extends LockTimingActivity {

    public TranslationView translationView;
    /**
     * False unless the launching intent sets the extra.
     */
    public boolean shouldOpenDisguiseLockAfterDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_disguise_lock_guide);

        shouldOpenDisguiseLockAfterDone = getIntent().getBooleanExtra("should_open_disguise_lock_after_done", false);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_disguise));
        // The title-bar back arrow goes to DisguiseLockGuideNextClickListener and does not pass
        // through onBackPressed.
        configure.setBackButton(new DisguiseLockGuideNextClickListener(this));
        configure.apply();

        translationView = findViewById(IdRes.translation_view);
        translationView.setShadowColor(ContextCompat.getColor(this, ColorRes.transparent));
        findViewById(IdRes.btn_try).setOnClickListener(new DisguiseLockGuidePlayClickListener(this));

        // The guide text is formatted with the label of the OK button it refers to.
        String desc = getString(StringResources.desc_guide_disguise_lock, getString(StringResources.ok));
        ((TextView) findViewById(IdRes.tv_guide_desc)).setText(desc);

        String dialogTitle = getString(StringResources.dialog_message_fake_force_stop, getString(StringResources.photos_app_name));
        ((TextView) findViewById(IdRes.tv_message)).setText(dialogTitle);

        // Only a long press on the sample OK button is wired. A plain tap has no handler here.
        findViewById(IdRes.btn_ok).setOnLongClickListener(new DisguiseLockGuideLongClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // -1 means nothing is highlighted. With a highlight shown, the first back press only hides
        // it and a second press leaves.
        if (translationView.highlightedIndex != -1) {
            translationView.hideHighlight();
        } else {
            super.onBackPressed();
        }
    }
}
