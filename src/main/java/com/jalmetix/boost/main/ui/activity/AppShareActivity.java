/*
 * Carries a cleaned-junk size from the launching intent's "clean_junk_size" extra into a share
 * dialog. showShareDialog copies the value into the fragment's arguments and shows the fragment,
 * which puts the app name and the size into its details text. The share button sends a plain-text
 * ACTION_SEND made of the formatted share text followed by a store URL, sets "rate_never_show",
 * and calls onHostChanged. The close button only calls onHostChanged. onDismiss is what ends the
 * host activity.
 */
package com.jalmetix.boost.main.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.tracking.AnalyticsTracker;
import app.store.MarketLinks;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;

/**
 * Activity that only hosts the app share dialog and finishes when the dialog is dismissed.
 */
public class AppShareActivity extends DialogHostActivity {

    /**
     * The URL is concatenated straight after the formatted text with no separator, so any spacing
     * has to come from the string resource.
     */
    public static void shareApp(AppShareActivity activity, String cleanedJunkSize) {
        String url = MarketLinks.buildMarketUrl(MarketLinks.StoreType.GooglePlay, activity.getPackageName(), activity.getPackageName(), "share", "SelfPromotion");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringResources.desc_share_text, cleanedJunkSize) + url);
        shareIntent.setType("text/plain");

        activity.startActivity(shareIntent);
        AnalyticsTracker.getInstance()
                .checkInitialized();
    }

    @Override
    public void showShareDialog() {
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent, no dialog is created.
            return;
        }

        String cleanedJunkSize = intent.getStringExtra("clean_junk_size");

        AppShareDialogFragment dialogFragment = new AppShareDialogFragment();
        Bundle args = new Bundle();
        // Arguments, unlike constructor fields, survive the framework re-creating the fragment.
        args.putString("clean_junk_size", cleanedJunkSize);
        dialogFragment.setArguments(args);

        dialogFragment.showHost(this, "AppShareDialogFragment");
    }

    public static class AppShareDialogFragment extends AlertDialogFragment<AppShareActivity> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(LayoutRes.dialog_suggest_share_app, container);

            Bundle arguments = getArguments();
            // Reads the size that showShareDialog stored; it goes unchanged into both the details
            // text and the share message.
            final String cleanedJunkSize = arguments.getString("clean_junk_size");

            Button shareButton = view.findViewById(IdRes.btn_share);
            ImageView closeButton = view.findViewById(IdRes.iv_close);

            TextView detailsTextView = view.findViewById(IdRes.tv_details);
            CharSequence text = getString(StringResources.msg_app_share_details, getString(StringResources.app_name), cleanedJunkSize);
            detailsTextView.setText(text);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity returns null once the fragment is detached, and the share is
                    // skipped then.
                    AppShareActivity host = (AppShareActivity) getActivity();
                    if (host != null) {
                        shareApp(host, cleanedJunkSize);
                    }
                    AppPrefs.prefs.setBoolean(host, "rate_never_show", true);
                    onHostChanged(host);
                }
            });


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHostChanged(getActivity());
                }
            });
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            Activity host = getActivity();
            // The isFinishing check avoids a second finish when the host is already closing.
            if (host != null && !host.isFinishing()) {
                host.finish();
            }
        }
    }
}
