/*
 * Shows a prompt offering to free memory used by running apps, opened through launch, which sends
 * the memory amount and mode as Intent extras and passes the app list through the shared
 * JunkDataHolder map. onCreate reads both back, fills either a list of apps with a highlighted
 * count or a line with a highlighted memory size, and starts a SuggestBoostCountDownTimer in
 * either case. onStart then either slides the dialog in or, when the remote flag is off, forwards
 * at once to TorreNorActivity. The boost button, the close button and onDestroy all cancel the
 * timer and clear timerRunning before the activity goes away, and onStop finishes the activity so
 * the prompt does not remain once hidden.
 */
package com.jalmetix.boost.torrenor.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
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
import app.torrenor.ui.SuggestBoostCountDownTimer;
import app.torrenor.ui.SuggestBoostScrollListener;
import app.boost.adapter.TorreNorAppAdapter;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.remoteconfig.ConfigManager;
import app.tracking.AnalyticsTracker;
import app.util4.JunkDataHolder;
import app.util4.TextFormats;

import java.util.List;

import wifi.boost.earn.R;

public class SuggestBoostActivity extends BaseActivity implements View.OnClickListener {

    public static final Logger LOG = Logger.createLogger(SuggestBoostActivity.class);

    /**
     * These key strings have the same values as those in SuggestInternalBoostActivity, so both
     * activities read and write the same extras and the same holder entry.
     */
    private static final String EXTRA_KEY_MEMORY = "remind_boost://memory";
    private static final String EXTRA_KEY_IS_APP_MODE = "remind_boost://is_app_mode";
    private static final String OPTIMIZE_APPS = "remind_boost://apps";

    /**
     * Memory amount from the intent, 0 when absent; it is shown through TextFormats.formatFileSize
     * and must be above 0 for the app-list layout.
     */
    public long memorySize;
    public boolean isAppMode;
    public List<RunningApp> runningApps;
    public Button boostButton;
    /**
     * Created and started in onCreate and set to null wherever it is cancelled, so a null value
     * means no timer is pending.
     */
    public CountDownTimer countDownTimer;
    /**
     * Declared volatile so a write here is seen by code that reads it on another thread.
     */
    public volatile boolean timerRunning = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The app list is not
     * put in the Intent; it goes into JunkDataHolder under OPTIMIZE_APPS and replaces whatever
     * either suggest activity stored there before, and onCreate reads it back.
     */
    public static void launch(Context context, long memory, boolean isAppMode, List<RunningApp> apps) {
        Intent intent = new Intent(context, SuggestBoostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_MEMORY, memory);
        intent.putExtra(EXTRA_KEY_IS_APP_MODE, isAppMode);

        JunkDataHolder.getInstance().values.put(OPTIMIZE_APPS, apps);
        context.startActivity(intent);
    }

    /**
     * Finishes after starting TorreNorActivity so this prompt is not left in the back stack.
     */
    public void openTorreNor(boolean isAppMode, List<RunningApp> apps) {
        LOG.info("==> openTorreNor");
        TorreNorActivity.start(this, isAppMode, apps);

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition, so the prompt closes
        // without animating.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        // The timer is cancelled first so it raises no further ticks or finish callback after the
        // user has picked an action.
        if (id == IdRes.btn_boost) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            timerRunning = false;
            // The remote flag defaults to false, so by default the boost opens TorreNorActivity.
            boolean shouldInternalBoost = ConfigManager.getInstance().getBoolean("app",
                    "ShouldInternalBoostWhenClickTorreNor", false);
            if (shouldInternalBoost) {
                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
            } else {
                openTorreNor(isAppMode, runningApps);
            }

            // Runs after navigation has started, whichever of the two targets was chosen.
            AnalyticsTracker.getInstance().checkInitialized();
        } else if (id == IdRes.btn_close) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            timerRunning = false;
            finish();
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

        // A missing extra gives 0, which makes hasRunningApps false and selects the memory-size
        // layout.
        memorySize = intent.getLongExtra(EXTRA_KEY_MEMORY, 0);
        isAppMode = intent.getBooleanExtra(EXTRA_KEY_IS_APP_MODE, false);

        boostButton = findViewById(IdRes.btn_boost);
        ImageView closeButton = findViewById(IdRes.btn_close);
        TextView textViewAskOptimize = findViewById(IdRes.tv_desc_ask_optimize);
        TextView textViewAskOptimizeWithoutAppCount = findViewById(IdRes.tv_desc_ask_optimize_o);
        ThinkRecyclerView optimizeAppList = findViewById(IdRes.rv_optimize_apps);
        ImageView imageView_icon = findViewById(IdRes.iv_title_icon);
        // Fails when no app listener has been set
        if (JalmeTixManager.getInstance().getListener() == null) {
            throw new NullPointerException();
        }

        imageView_icon.setImageResource(R.drawable.mj);
        boostButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        optimizeAppList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.scrollToPosition(0);
        optimizeAppList.setLayoutManager(layoutManager);
        TorreNorAppAdapter mTorreNorAppAdapter = new TorreNorAppAdapter(this);
        optimizeAppList.setAdapter(mTorreNorAppAdapter);
        optimizeAppList.addOnScrollListener(new SuggestBoostScrollListener(this));

        // Unchecked cast of whatever launch stored; null when nothing was stored under this key.
        runningApps = (List<RunningApp>) JunkDataHolder.getInstance().get(OPTIMIZE_APPS);
        // Both conditions are needed for the list layout: for example, 5 stored apps with
        // memorySize 0 still show the memory text, formatted from 0.
        boolean hasRunningApps = memorySize > 0 && runningApps != null && !runningApps.isEmpty();
        // Runs 3050 ms in total with a tick every 1000 ms, and is started in both branches below.
        countDownTimer = new SuggestBoostCountDownTimer(this, 3050, 1000);
        if (hasRunningApps) {
            textViewAskOptimize.setVisibility(View.VISIBLE);
            textViewAskOptimizeWithoutAppCount.setVisibility(View.GONE);
            countDownTimer.start();
            timerRunning = true;
            textViewAskOptimize.setText(getString(StringResources.desc_apps_slow_down, runningApps.size()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFEF6C60);
            SpannableStringBuilder style = new SpannableStringBuilder(textViewAskOptimize.getText().toString());
            // Only the leading characters are styled, so this relies on desc_apps_slow_down
            // starting with the count; for 12 apps, characters 0 to 2 get the color and a 20 dp
            // size.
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
            countDownTimer.start();
            timerRunning = true;
            String memoryString = TextFormats.formatFileSize(memorySize);
            textViewAskOptimizeWithoutAppCount.setText(getString(StringResources.desc_boost_memory, memoryString));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFEF6C60);
            SpannableStringBuilder style = new SpannableStringBuilder(textViewAskOptimizeWithoutAppCount.getText().toString());
            // Same approach as the app count: the formatted size must begin the string, and only
            // its length in characters is colored, enlarged to 21 dp and set in bold.
            style.setSpan(colorSpan, 0, memoryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(21, true), 0, memoryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, memoryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewAskOptimizeWithoutAppCount.setText(style);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the timer from calling back into an activity that has been
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        timerRunning = false;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With the flag off, which is the default, every start forwards to TorreNorActivity and
        // this prompt closes at once.
        boolean show_dialog = ConfigManager.getInstance().getBoolean("app",
                "ShowSuggestBoostDialog", false);
        if (show_dialog) {
            LOG.info("==> showDialog");
            View dialog = findViewById(IdRes.rl_dialog);
            // Starts the dialog one full height below its resting place and slides it up to
            // translation 0 over one second at constant speed.
            int height = dialog.getHeight();
            ObjectAnimator slide = ObjectAnimator.ofFloat(dialog, View.TRANSLATION_Y, height, 0);
            slide.setDuration(1000);
            slide.setInterpolator(new LinearInterpolator());
            slide.start();
        } else {
            openTorreNor(isAppMode, runningApps);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing whenever the activity stops means that returning to the app never brings this
        // prompt back.
        finish();
    }

}
