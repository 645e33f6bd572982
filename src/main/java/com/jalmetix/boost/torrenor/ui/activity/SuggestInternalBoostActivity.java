/*
 * Shows the same boost prompt as SuggestBoostActivity, but it always shows the dialog and starts
 * the boost inside the app, and it has no countdown. launchActivity sends the memory amount and
 * mode as extras and puts the app list in JunkDataHolder. onCreate reads them back, labels the
 * boost button by mode, builds an overflow menu with a single disable entry, and fills the
 * description with a highlighted app count or memory size. onStart waits for the first pre-draw
 * pass so the dialog has been measured before it slides in. Boost hands the app list to
 * CleanMemoryActivity. The nested DisableTorreNorDialogFragment turns the feature off through
 * TorreNorSettings.
 */
package com.jalmetix.boost.torrenor.ui.activity;

import androidx.appcompat.app.AlertDialog;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.braviro.ui.activity.CleanMemoryActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ColorRes;
import app.torrenor.TorreNorSettings;
import app.torrenor.ui.DisableTorreNorDialogListener;
import app.boost.adapter.TorreNorAppAdapter;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import app.store.DialogHost;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import app.util4.JunkDataHolder;
import app.util4.TextFormats;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestInternalBoostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Uses the same holder key as SuggestBoostActivity.launch, so the most recent launch of either
     * activity decides which list onCreate reads.
     */
    public static void launchActivity(Context context, long memory, boolean isAppMode, List<RunningApp> apps) {
        Intent intent = new Intent(context, SuggestInternalBoostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_MEMORY, memory);
        intent.putExtra(EXTRA_KEY_IS_APP_MODE, isAppMode);

        JunkDataHolder.getInstance().values.put(OPTIMIZE_APPS, apps);
        context.startActivity(intent);
    }

    public long memorySize;
    public boolean isAppMode;
    public List<RunningApp> runningApps;
    /**
     * Built in onCreate and anchored to the menu button; onClick shows it when btn_menu is tapped.
     */
    public DialogHost mOverflowMenu;

    public static final Logger LOG = Logger.createLogger(SuggestInternalBoostActivity.class);

    /**
     * These strings match SuggestBoostActivity's keys, so both activities share one extras format
     * and one holder slot.
     */
    private static final String EXTRA_KEY_MEMORY = "remind_boost://memory";
    private static final String EXTRA_KEY_IS_APP_MODE = "remind_boost://is_app_mode";
    private static final String OPTIMIZE_APPS = "remind_boost://apps";

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == IdRes.btn_boost) {

            // Passes the list read in onCreate as it is, which can be null or empty when the
            // memory-only layout was shown.
            CleanMemoryActivity.startFromFeaturePage(this, runningApps);
            finish();
            AnalyticsTracker.getInstance().checkInitialized();
        } else if (id == IdRes.btn_close) {
            finish();
        } else if (id == IdRes.btn_menu) {
            mOverflowMenu.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_auto_boost_suggest);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        memorySize = intent.getLongExtra(EXTRA_KEY_MEMORY, 0);
        isAppMode = intent.getBooleanExtra(EXTRA_KEY_IS_APP_MODE, false);

        Button boostButton = findViewById(IdRes.btn_boost);
        ImageView optimizeMenu = findViewById(IdRes.btn_menu);
        ImageView closeButton = findViewById(IdRes.btn_close);

        TextView textViewAskOptimize = findViewById(IdRes.tv_desc_ask_optimize);
        TextView textViewAskOptimizeWithoutAppCount = findViewById(IdRes.tv_desc_ask_optimize_o);
        ThinkRecyclerView optimizeAppList = findViewById(IdRes.rv_optimize_apps);

        optimizeMenu.setOnClickListener(this);
        boostButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // A list of one item, with id 1 and the "disable" label; DisableTorreNorDialogListener
        // handles the choice.
        ArrayList<DialogHost.DialogEvent> items = new ArrayList<>(1);
        items.add(new DialogHost.DialogEvent(1, getString(StringResources.disable)));
        mOverflowMenu = new DialogHost(this, optimizeMenu);
        mOverflowMenu.checkable = true;
        mOverflowMenu.content = items;
        mOverflowMenu.listener = new DisableTorreNorDialogListener(this);

        // In app mode the button shows a plain label; otherwise the label includes the formatted
        // memory amount, which can be formatted from 0 if the extra was missing.
        if (isAppMode) {
            boostButton.setText(StringResources.boost);
        } else {
            String memoryString = TextFormats.formatFileSize(memorySize);
            boostButton.setText(getString(StringResources.btn_boost_size, memoryString));
        }


        optimizeAppList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.scrollToPosition(0);
        optimizeAppList.setLayoutManager(layoutManager);
        TorreNorAppAdapter mTorreNorAppAdapter = new TorreNorAppAdapter(this);
        optimizeAppList.setAdapter(mTorreNorAppAdapter);

        // Unchecked cast from the shared holder; null when no list was stored.
        runningApps = (List<RunningApp>) JunkDataHolder.getInstance().get(OPTIMIZE_APPS);
        // The app list is shown only when memory is above 0 and at least one app is present;
        // otherwise the list view is hidden and the memory sentence is shown instead.
        boolean hasRunningApps = memorySize > 0 && runningApps != null && !runningApps.isEmpty();
        if (hasRunningApps) {
            textViewAskOptimize.setVisibility(View.VISIBLE);
            textViewAskOptimizeWithoutAppCount.setVisibility(View.GONE);

            textViewAskOptimize.setText(getString(StringResources.desc_apps_slow_down, runningApps.size()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFEF6C60);
            SpannableStringBuilder style = new SpannableStringBuilder(textViewAskOptimize.getText().toString());
            // Styles only the first digits, assuming the resource string starts with the count;
            // for 7 apps, only character 0 is colored and set to 20 dp.
            int spanSize1 = String.valueOf(runningApps.size()).length();
            style.setSpan(colorSpan, 0, spanSize1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(20, true), 0, spanSize1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewAskOptimize.setText(style);

            mTorreNorAppAdapter.apps = runningApps;
            // Notify the adapter that its data changed
            mTorreNorAppAdapter.notifyDataSetChanged();
        } else {
            optimizeAppList.setVisibility(View.GONE);
            textViewAskOptimize.setVisibility(View.GONE);
            textViewAskOptimizeWithoutAppCount.setVisibility(View.VISIBLE);
            String memoryString = TextFormats.formatFileSize(memorySize);
            textViewAskOptimizeWithoutAppCount.setText(getString(StringResources.desc_boost_memory, memoryString));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFEF6C60);
            SpannableStringBuilder style = new SpannableStringBuilder(textViewAskOptimizeWithoutAppCount.getText().toString());
            // The formatted size must start the sentence, since only its length from index 0 is
            // colored, enlarged to 21 dp and set in bold.
            style.setSpan(colorSpan, 0, memoryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(21, true), 0, memoryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, memoryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewAskOptimizeWithoutAppCount.setText(style);
        }
    }

    /**
     * Only delegates, because this activity holds no timer or other resource that needs releasing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.info("==> showDialog");
        final View dialog = findViewById(IdRes.rl_dialog);
        // The height is read in onPreDraw because by then layout has run and getHeight returns the
        // measured size. The listener removes itself first so it animates once for each
        // registration, and each onStart registers a new one. Returning true lets the frame draw.
        dialog.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                dialog.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = dialog.getHeight();
                ObjectAnimator slide = ObjectAnimator.ofFloat(dialog, View.TRANSLATION_Y, height, 0);
                slide.setDuration(1000);
                slide.setInterpolator(new LinearInterpolator());
                slide.start();
                return true;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop keeps the prompt from reappearing when the user comes back to the app.
        finish();
    }

    /**
     * Confirmation dialog for turning off auto boost: the negative button disables the feature,
     * and the positive "not now" button has no listener, so it only closes the dialog.
     */
    public static class DisableTorreNorDialogFragment extends AlertDialogFragment<SuggestInternalBoostActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.title_auto_boost);
            builder.messageResId = StringResources.title_disable_auto_boost;
            builder.setNegativeButton(StringResources.disable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context context = getActivity();
                    // getActivity returns null once the fragment is detached, and in that case the
                    // setting is left unchanged.
                    if (context != null) {
                        TorreNorSettings.setTorreNorEnabled(context, false);
                        //记录统计数据
                        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                        Map<String, String> data = new HashMap<>();
                        data.put("where", "TorreNorPage");
                        tracker.checkInitialized();
                    }
                }
            });
            builder.setPositiveButton(StringResources.not_now, null);

            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if (context != null) {
                // Runs after super.onStart, when the dialog has been shown and its buttons exist;
                // the disable button is then given the gray text color.
                AlertDialog dialog = (AlertDialog) getDialog();
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColor(context, ColorRes.th_text_gray));
            }
        }
    }
}
