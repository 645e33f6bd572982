/*
 * Runs an antivirus scan screen whose progress and results are pushed in by the bound presenter
 * through the ScanView2 callbacks. On creation it either shows the "threats resolved" result at
 * once or asks the presenter to start a scan. The result is shown at once only when the screen was
 * not opened from a notification, the last clean time is recent enough and always-optimize is off.
 * During a scan the callbacks update three progress rows, the progress number and line, and
 * recolor the screen by risk and suggestion counts. showResult(ScanResult) fills a three-section
 * list and flips to it; removing items may lead through setLoading to showResult(boolean), which
 * plays the OK animation and then an ad. The flags mIsScanning and mIsResultAnimating decide what
 * the back key does.
 */
package com.jalmetix.boost.antivirus.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.base.util.text.StringUtils;
import com.jalmetix.boost.R;
import app.antivirus.model.ScanSummary;
import app.antivirus.realtime.AntivirusPrefs;
import com.jalmetix.boost.antivirus.model.AppItem;
import com.jalmetix.boost.antivirus.model.IgnorableItem;
import com.jalmetix.boost.antivirus.model.RiskItem;
import com.jalmetix.boost.antivirus.model.SafeItem;
import com.jalmetix.boost.antivirus.model.ScanResult;
import com.jalmetix.boost.antivirus.model.SuggestionItem;
import app.antivirus.scan.adapter.PlainSection;
import app.antivirus.scan.adapter.RiskThreatSection;
import app.antivirus.scan.adapter.ScanResultAdapter;
import app.antivirus.scan.adapter.ScanSection;
import app.antivirus.scan.adapter.SuggestionThreatSection;
import app.boost.view.scan.AppListView;
import app.boost.view.scan.ScanView2;
import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.jalmetix.boost.antivirus.ui.view.PreserverAnimationLinearLayoutManager;
import com.jalmetix.boost.antivirus.ui.view.ProgressLineView;
import app.boost.view.scananim.ScanProgressView;
import com.jalmetix.boost.antivirus.ui.view.ScanView;
import app.util.AppPrefs;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseTaskResultActivity;
import com.jalmetix.boost.main.ui.activity.OptimizeReminderActivity;
import app.core.Logger;
import app.remoteconfig.ConfigManager;
import app.tracking.AnalyticsTracker;
import app.store.DialogHost;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@PresenterBinding(AntivirusMainPresenter.class)
public class AntivirusMainActivity extends BaseTaskResultActivity<AppListView> implements ScanView2 {
    // Interval between last clean threats time and entry of Antivirus time
    private static final long SCAN_VIRUS_IN_ENTRY_INTERVAL = 24 * (60 * 60 * 1000); // 24h

    /**
     * Request codes for the system uninstall screen. removeAppItem passes the literal 0 and
     * addAppItem the literal 1, and onActivityResult compares against these constants, so the two
     * must stay equal.
     */
    private static final int REQUEST_SINGLE_UNINSTALL = 0;
    private static final int REQUEST_BATCH_UNINSTALL = 1;

    /**
     * Event ids for the long-click menu built in mThreatItemListener; its onSelected switches on
     * them to pick the presenter call.
     */
    private static final int DIALOG_EVENT_ID_IGNORE_ONLY_ONCE = 1;
    private static final int DIALOG_EVENT_ID_IGNORE_PERMANENTLY = 2;

    public static final Logger logger = Logger.createLogger(AntivirusMainActivity.class);

    public TitleBar mTitleBar;
    public ViewFlipper mViewFlipper;
    /**
     * The three rows are taken from ScanView by index in onCreate: 0 system, 1 virus, 2 malware.
     * Every scan callback below relies on that mapping, and setProgressNumColors recolors all
     * three together.
     */
    public ScanProgressView mSystemScanItem;
    public ScanProgressView mVirusScanItem;
    public ScanProgressView mMalwareScanItem;
    public RelativeLayout mainLayout;
    /**
     * Endless rotation of the scan icon, created in hideResult and cleared to null by
     * stopRotateAnimator.
     */
    public ObjectAnimator mRotateAnimator;
    public ImageView mScanIconView;
    public TextView mProgressValueView;
    public TextView mPercentageView;
    public ProgressLineView mProgressLineView;
    public TextView mDetailsTextView;
    public TextView mScanProcedureView;
    public Button mResolveButton;
    public TextView mThreatStateView;
    public TextView mThreatsDetailsView;
    public ScanResultAdapter mThreatListAdapter;
    public LinearLayout mResultHeaderLayout;
    public LinearLayout mResultLayout;
    /**
     * Created in onCreate on the main thread; it posts every delayed step of
     * showResult(ScanResult), showResult(boolean) and setLoading.
     */
    public Handler mHandler;

    public TitleBar.TitleButtonInfo mSettingsMenuItem;
    /**
     * Title and message pair built in showResult(boolean) and handed to showAdFragmentDelayed once
     * the OK animation ends.
     */
    public TextPair mResultInfo;
    public Label mTaskResultStore = new Label("NB_AntivirusTaskResult");
    /**
     * True from the start of the OK-icon scale animation until one second after it ends; while it
     * is true, onBackPressed does nothing.
     */
    public boolean mIsResultAnimating = false;
    public ImageView mOkIcon;
    public TextView mResultMsg;
    /**
     * Set by showDone; finishSystemScan cancels it if it is still running so its frames stop
     * overwriting the final count.
     */
    public ValueAnimator mProgressAnim;
    /**
     * Set in hideResult and cleared in showResult(ScanResult); while true, the back key opens the
     * confirm-exit dialog instead of leaving.
     */
    public boolean mIsScanning = false;

    /**
     * Static forwarder to showResult(boolean), used by the delayed task in setLoading.
     */
    public static void showResultWithState(AntivirusMainActivity antivirusMainActivity, boolean updateCleanThreatsTimeStamp) {
        antivirusMainActivity.showResult(updateCleanThreatsTimeStamp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_main);
        mHandler = new Handler();

        onInterstitialFailed("I_AntivirusTaskResult");
        // The screen starts in the safe color until counts arrive through setProgressAndTotal or
        // updateStatusBar.
        getWindow().setStatusBarColor(getResources().getColor(R.color.antivirus_safe_01));

        mTitleBar = findViewById(R.id.title_bar);

        List<TitleBar.TitleButtonInfo> titles = new ArrayList<>();
        // The settings button is added to the title bar but hidden just below; it is only made
        // visible after the scan result list is flipped in.
        mSettingsMenuItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TitleTextInfo(R.string.settings), new SettingsClickListener(this));
        titles.add(mSettingsMenuItem);

        TitleBar.Configurer titleConfigure = mTitleBar.getConfigure();
        StringUtils.applyTitleMode(mTitleBar, R.string.title_anti_virus, titleConfigure, TitleBar.TitleMode.View);
        titleConfigure.setTitleBgColor(R.color.transparent);
        titleConfigure.setBackButton(new BackClickListener(this));
        mTitleBar.buttons = titles;
        titleConfigure.apply();

        // Changing visible has no effect until refreshButtons redraws the title bar buttons.
        mSettingsMenuItem.visible = false;
        mTitleBar.refreshButtons();

        mViewFlipper = findViewById(R.id.flipper);
        // These animations play when showResult(ScanResult) calls showNext to move from the scan
        // view to the result list.
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.virus_scan_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.virus_scan_out));

        ScanView scanView = findViewById(R.id.v_scan);
        mainLayout = findViewById(R.id.main);
        mSystemScanItem = scanView.getItemView(0);
        mVirusScanItem = scanView.getItemView(1);
        mMalwareScanItem = scanView.getItemView(2);
        mDetailsTextView = findViewById(R.id.tv_details);
        mProgressLineView = findViewById(R.id.v_progress);
        mProgressValueView = findViewById(R.id.tv_progress_value);
        mPercentageView = findViewById(R.id.tv_percentage);
        mScanIconView = findViewById(R.id.iv_scan);
        mScanProcedureView = findViewById(R.id.tv_scan_procedure);
        mThreatStateView = findViewById(R.id.tv_threat_state);
        mThreatsDetailsView = findViewById(R.id.tv_threats_details);
        mResolveButton = findViewById(R.id.btn_resolve);
        mResolveButton.setOnClickListener(new ResolveClickListener(this));

        ThinkRecyclerView mThreatList = findViewById(R.id.rv_threats);
        mThreatListAdapter = new ScanResultAdapter(this);
        // Row clicks go through ThreatClickHandler to mThreatItemListener, which is a field so the
        // handler can reach it through the activity.
        mThreatListAdapter.listener = new ThreatClickHandler(this);
        mThreatList.setAdapter(mThreatListAdapter);
        mThreatList.setHasFixedSize(true);
        mThreatList.setLayoutManager(new PreserverAnimationLinearLayoutManager(this));

        mResultHeaderLayout = findViewById(R.id.ll_result_header);
        mResultLayout = findViewById(R.id.ll_result);
        mOkIcon = findViewById(R.id.iv_ok);
        mResultMsg = findViewById(R.id.tv_result_message);

        Intent ii = getIntent();
        // A missing intent or missing extra both count as not opened from a notification.
        boolean isFromNotification = false;
        if (ii != null) {
            isFromNotification = ii.getBooleanExtra("from_notification", false);
        }

        // Resets the stored count of upgraded apps not yet scanned to zero on each entry to this
        // screen.
        AntivirusPrefs.PREFS.putInt(this, "upgraded_non_scanned_apps_count", 0);

        // Decides between showing the result and scanning. With the default interval of 24 h
        // (86,400,000 ms), a clean 10 h ago (36,000,000 ms) without the notification extra gives
        // true. A last clean time at or after now fails the first test and leads to a scan. Remote
        // config may replace the interval.
        boolean isInActiveTimeRange = false;
        long currentTimeMillis = System.currentTimeMillis();
        long lastCleanTime = AntivirusPrefs.getLastCleanThreatsTime(this);
        if (isFromNotification == false) {
            // within reasonable interval
            if (currentTimeMillis > lastCleanTime) {
                if (currentTimeMillis - lastCleanTime < ConfigManager.getInstance().getLong("app", "ScanVirusInEntryInterval", SCAN_VIRUS_IN_ENTRY_INTERVAL)) {
                    isInActiveTimeRange = true;
                }
            }
        }
        // When always-optimize is enabled, a recent clean is ignored and a scan starts anyway.
        if (isInActiveTimeRange && !AppPrefs.isAlwaysOptimizeEnabled(this)) {// show result directly
            showResult(false);
        } else {// show scanning
            // The one-minute hint toast appears only on the first visit; the flag is stored right
            // after so later entries skip it.
            if (!AntivirusPrefs.PREFS.getBoolean(this, "has_entered_antivirus", false)) {
                Toast.makeText(this, R.string.toast_first_time_scan_take_one_minute, Toast.LENGTH_LONG).show();
                AntivirusPrefs.PREFS.putBoolean(this, "has_entered_antivirus", true);
            }
            getPresenter().showScanning();
        }
        // Clears a static flag on OptimizeReminderActivity each time this screen is created.
        OptimizeReminderActivity.dismissedByUser = false;

        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void showMessage(String currentScanPkgName) {
        mDetailsTextView.setText(currentScanPkgName);
    }

    @Override
    public void setProgressAndTotal(int totalCount, int count) {
        // Risks take priority over suggestions. For example (0, 3) picks the suggestion colors,
        // (2, 3) the danger colors, (0, 0) the safe ones. The same choice drives the status bar,
        // the background drawable, the progress texts and the three row numbers.
        int resultColor = totalCount > 0 ? R.color.antivirus_danger_01 : (count > 0 ? R.color.antivirus_suggestion_01 : R.color.antivirus_safe_01);
        getWindow().setStatusBarColor(getResources().getColor(resultColor));
        if (totalCount > 0) {
            mainLayout.setBackgroundResource(R.drawable.bg_antivirus_danger);
            mProgressValueView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            mPercentageView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            setProgressNumColors(ContextCompat.getColor(this, R.color.antivirus_danger_01));
        } else if (count > 0) {
            mainLayout.setBackgroundResource(R.drawable.bg_antivirus_suggestion);
            mProgressValueView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            mPercentageView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            setProgressNumColors(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
        } else {
            mainLayout.setBackgroundResource(R.drawable.bg_antivirus_safe);
            mProgressValueView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            mPercentageView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            setProgressNumColors(ContextCompat.getColor(this, R.color.antivirus_safe_01));
        }
    }

    @Override
    public void setScanCount(int count) {
        // The number text and the progress line get the same value, so the line reads the count as
        // its progress.
        String app = String.valueOf(count);
        mProgressValueView.setText(app);
        mProgressLineView.setProgress(count);
    }

    @Override
    public void showDone() {
        // Counts 0 to 10 linearly over 2000 ms, about one step every 200 ms, and each frame goes
        // through setScanCount. finishSystemScan cancels it if the real system count arrives
        // first.
        mProgressAnim = ValueAnimator.ofInt(0, 10);
        mProgressAnim.setInterpolator(new LinearInterpolator());
        mProgressAnim.setDuration(2 * 1000);
        mProgressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int frame = (int) valueAnimator.getAnimatedValue();
                setScanCount(frame);
            }
        });
        mProgressAnim.start();
    }

    @Override
    public void showCleaning() {
        // Moves the procedure text to the virus step and starts the virus row's animation; the
        // presenter later stops it through showVirusScanResult or setTotalSize.
        mScanProcedureView.setText(R.string.desc_scan_virus);
        mVirusScanItem.startScanAnimation();
    }

    @Override
    public void setAppCount(int appCount) {
        mMalwareScanItem.setProgressNum(appCount);
    }

    @Override
    public void showAppItem(AppItem threat) {
        ScanResultAdapter adapter = mThreatListAdapter;
        List<ScanSection> sections = adapter.sections;
        if (sections != null) {
            // Remove the item from the section of its kind
            if (threat instanceof RiskItem) {
                // The iterator keeps going after a match, so duplicates equal to the item are all
                // removed, not just the first.
                Iterator<RiskItem> iterator = ((RiskThreatSection) sections.get(0)).threats.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(threat)) {
                        iterator.remove();
                    }
                }
            } else if (threat instanceof SuggestionItem) {
                Iterator<SuggestionItem> iterator = ((SuggestionThreatSection) sections.get(1)).threats.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(threat)) {
                        iterator.remove();
                    }
                }
            } else if (threat instanceof SafeItem) {
                Iterator<SafeItem> iterator = ((PlainSection) sections.get(2)).threats.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(threat)) {
                        iterator.remove();
                    }
                }
            }
            // Only non-empty sections stay visible
            adapter.visibleSections = new ArrayList<>();
            // Assumes exactly three sections. For example, removing the only risk leaves the
            // suggestion and safe sections visible and drops the risk header.
            for (int index = 0; index < 3; index++) {
                if (adapter.sections.get(index).getItemCount() != 0) {
                    adapter.visibleSections.add(adapter.sections.get(index));
                }
            }
            adapter.setGroups(adapter.visibleSections);
        }
        mThreatListAdapter.notifyDataSetChanged();
        // The first two section counts stand for risks and suggestions, feeding the same coloring
        // and summary rules used after a scan.
        int firstSectionCount = mThreatListAdapter.getFirstSectionCount();
        int secondSectionCount = mThreatListAdapter.getSecondSectionCount();

        updateStatusBar(firstSectionCount, secondSectionCount);
        updateThreatSummary(firstSectionCount, secondSectionCount);

        // Once no risks or suggestions remain, setLoading(true) waits 1800 ms, then shows the
        // resolved result and stores the clean time.
        if (firstSectionCount == 0 && secondSectionCount == 0) {
            setLoading(true);
        }
    }

    @Override
    public void showScanError() {
        mScanProcedureView.setText(R.string.desc_scan_malware);
        mMalwareScanItem.startScanAnimation();
    }

    @Override
    public void setSystemProgressNum(int count) {
        mSystemScanItem.setProgressNum(count);
    }

    @Override
    public void setScanPercent(int percent) {
        mVirusScanItem.setProgressNum(percent);
    }

    @Override
    public void showResult(ScanResult result) {
        mIsScanning = false;

        // A scan that has ended no longer needs the exit confirmation, so any open one is closed
        // by its tag.
        TimeUtils.dismissDialog(this, ConfirmExitScanDialogFragment.TAG);

        int riskCount = result.getRiskCount();
        int suggestionCount = result.getSuggestionCount();
        // The summary is set at once from the result and set again from the adapter counts once
        // the list is shown.
        updateThreatSummary(riskCount, suggestionCount);

        // Section order matters: index 0 risks, 1 suggestions, 2 safe, as showAppItem expects.
        List<ScanSection> scanSections = new ArrayList<>(3);

        List<RiskItem> riskList = new ArrayList<>();
        // The three risk lists are joined in this order into one risk section.
        riskList.addAll(result.riskList1);
        riskList.addAll(result.riskList2);
        riskList.addAll(result.riskList3);

        RiskThreatSection riskThreatSection = new RiskThreatSection();
        riskThreatSection.title = getString(R.string.text_header_risk);
        riskThreatSection.iconResId = R.drawable.ic_vector_result_risk;
        riskThreatSection.threats = riskList;
        scanSections.add(riskThreatSection);

        List<SuggestionItem> suggestionItems = result.suggestionItems;

        SuggestionThreatSection suggestionThreatSection = new SuggestionThreatSection();
        suggestionThreatSection.title = getString(R.string.text_header_suggestion);
        suggestionThreatSection.iconResId = R.drawable.ic_vector_suggestion;
        suggestionThreatSection.threats = suggestionItems;
        scanSections.add(suggestionThreatSection);

        List<SafeItem> safeItems = result.safeItems;

        PlainSection plainSection = new PlainSection();
        plainSection.title = getString(R.string.text_header_safe);
        plainSection.iconResId = R.drawable.ic_vector_result_safe;
        plainSection.threats = safeItems;
        scanSections.add(plainSection);

        mThreatListAdapter.setSections(scanSections);
        mThreatListAdapter.notifyDataSetChanged();

        // When the activity is finishing, the delayed switch to the list is skipped entirely.
        if (!isFinishing()) {
            // After one second: stop the icon rotation, move the progress number out of the center
            // to a 170 dp start margin, clear the background and flip to the list. Then show the
            // settings button and recolor from the adapter's counts. When nothing was found, the
            // clean time is stored here, so setLoading gets false to keep showResult(boolean) from
            // storing it again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRotateAnimator();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressValueView.getLayoutParams();
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    params.setMarginStart(DensityUtils.dpToPx(AntivirusMainActivity.this, 170.0f));
                    mProgressValueView.setLayoutParams(params);
                    mainLayout.setBackgroundResource(R.color.transparent);

                    mViewFlipper.showNext();
                    mSettingsMenuItem.visible = true;
                    mTitleBar.refreshButtons();
                    int riskCount = mThreatListAdapter.getFirstSectionCount();
                    int suggestionCount = mThreatListAdapter.getSecondSectionCount();
                    updateStatusBar(riskCount, suggestionCount);
                    updateThreatSummary(riskCount, suggestionCount);

                    if (riskCount == 0 && suggestionCount == 0) {
                        long currentTimeMillis = System.currentTimeMillis();
                        AntivirusPrefs.PREFS.putLong(AntivirusMainActivity.this, "last_clean_threats_time", currentTimeMillis);
                        setLoading(false);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void setLoading(final boolean isNeedShowResult) {
        // The resolve button is hidden at once, while the result screen appears only after 1800
        // ms; the flag only controls whether the clean time is stored.
        mResolveButton.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showResultWithState(AntivirusMainActivity.this, isNeedShowResult);
            }
        }, 1800);
    }

    @Override
    public void setProgressPercent(int percent) {
        // Sets only the number text, while setProgressValue sets only the line and showProgress
        // sets both.
        mProgressValueView.setText(String.valueOf(percent));
    }

    @Override
    public void setProgressValue(int value) {
        mProgressLineView.setProgress(value);
    }

    @Override
    public void showScanCount(int count) {
        // Same effect as setSystemProgressNum: the system row's number, with its animation left
        // running.
        mSystemScanItem.setProgressNum(count);
    }

    @Override
    public void showProgress(int percent) {
        mProgressValueView.setText(String.valueOf(percent));
        mProgressLineView.setProgress(percent);
    }

    @Override
    public void showVirusCount(int count) {
        mVirusScanItem.setProgressNum(count);
    }

    @Override
    public void showVirusScanResult(int count) {
        // Final virus count, which also stops the row's animation; setTotalSize does the same.
        mVirusScanItem.setProgressNum(count);
        mVirusScanItem.stopScanAnimation();
    }

    @Override
    public void showMalwareScanStart() {
        mScanProcedureView.setText(R.string.desc_scan_malware);
        mMalwareScanItem.startScanAnimation();
    }

    @Override
    public void showMalwareCount(int count) {
        mMalwareScanItem.setProgressNum(count);
    }

    @Override
    public void showMalwareScanResult(int count) {
        mMalwareScanItem.setProgressNum(count);
        mMalwareScanItem.stopScanAnimation();
    }

    @Override
    public void showScanResult(ScanSummary summary) {
        // The summary count is treated as the risk count with zero suggestions, so the colors
        // become danger when it is above zero and safe otherwise.
        setProgressAndTotal(summary.getCount(), 0);
        mMalwareScanItem.stopScanAnimation();
    }

    @Override
    public void setTotalSize(int count) {
        mVirusScanItem.setProgressNum(count);
        mVirusScanItem.stopScanAnimation();
    }

    /**
     * Same color rule as setProgressAndTotal, but also paints the result header. It is used once
     * the list exists, where counts come from the adapter.
     */
    public void updateStatusBar(int mRiskCount, int mSuggestionCount) {
        int resultColor = mRiskCount > 0 ? R.color.antivirus_danger_01 : (mSuggestionCount > 0 ? R.color.antivirus_suggestion_01 : R.color.antivirus_safe_01);
        getWindow().setStatusBarColor(getResources().getColor(resultColor));

        if (mRiskCount > 0) {
            mainLayout.setBackgroundResource(R.drawable.bg_antivirus_danger);
            mResultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            mProgressValueView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            mPercentageView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            setProgressNumColors(ContextCompat.getColor(this, R.color.antivirus_danger_01));
        } else if (mSuggestionCount > 0) {
            mainLayout.setBackgroundResource(R.drawable.bg_antivirus_suggestion);
            mResultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            mProgressValueView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            mPercentageView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            setProgressNumColors(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
        } else {
            mainLayout.setBackgroundResource(R.drawable.bg_antivirus_safe);
            mResultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            mProgressValueView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            mPercentageView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            setProgressNumColors(ContextCompat.getColor(this, R.color.antivirus_safe_01));
        }
    }

    /**
     * One color for all three row numbers, so they always share the current risk state.
     */
    public final void setProgressNumColors(int color) {
        mSystemScanItem.setProgressNumColor(color);
        mVirusScanItem.setProgressNumColor(color);
        mMalwareScanItem.setProgressNumColor(color);
    }

    @Override
    public void setAppSize(int count) {
        // Same effect as setAppCount: sets the malware row's number.
        mMalwareScanItem.setProgressNum(count);
    }

    @Override
    public void hideResult() {
        // Starts scan visuals. Any earlier rotation is stopped first so that only one animator
        // turns the icon.
        mIsScanning = true;
        stopRotateAnimator();
        mRotateAnimator = ObjectAnimator.ofFloat(mScanIconView, View.ROTATION, 0.0f, 360.0f);
        mRotateAnimator.setInterpolator(new LinearInterpolator());
        mRotateAnimator.setDuration(800);
        // One full turn every 800 ms with no end. It is stopped in showResult(ScanResult), on the
        // next call here, or in onDestroy.
        mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotateAnimator.start();

        // Only the system row starts here; the virus and malware rows start later through
        // showCleaning and showMalwareScanStart.
        mSystemScanItem.startScanAnimation();
    }

    @Override
    public void finishSystemScan(int count) {
        // A running showDone count is cancelled so the real count written next is not overwritten
        // by a later frame.
        if (mProgressAnim != null && mProgressAnim.isStarted()) {
            mProgressAnim.removeAllListeners();
            mProgressAnim.cancel();
        }
        mSystemScanItem.setProgressNum(count);
        mSystemScanItem.stopScanAnimation();
    }

    @Override
    public void removeAppItem(AppItem threat) {
        // Asks the system to uninstall the item's package using "package:" plus the name, with
        // request code 0. Unlike addAppItem, there is no check here, so callers must pass an item
        // with a package name.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse(StringUtils.newStringBuilder("package:").append(threat.packageName).toString()));
        startActivityForResult(intent, 0);
    }

    @Override
    public void addAppItem(AppItem threat) {
        // A null item or empty package name is skipped without opening anything; otherwise the
        // uninstall screen opens with request code 1, the batch code.
        if (threat != null && !TextUtils.isEmpty(threat.packageName)) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse(StringUtils.newStringBuilder("package:").append(threat.packageName).toString()));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Risks win. (2, 5) shows the danger state with the plural found-threats text for 2, rendered
     * from HTML, and suggestions are not mentioned. (0, 5) shows the safe state with the
     * suggestion plural for 5. (0, 0) hides the details line.
     */
    public final void updateThreatSummary(int firstSectionCount, int secondSectionCount) {
        if (firstSectionCount > 0) {
            mThreatStateView.setText(R.string.text_threat_danger);
            mThreatsDetailsView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.desc_threats_found, firstSectionCount, firstSectionCount)));
            return;
        }
        mThreatStateView.setText(R.string.text_threat_safe);
        if (secondSectionCount > 0) {
            mThreatsDetailsView.setText(getResources().getQuantityString(R.plurals.text_threat_suggestion, secondSectionCount, secondSectionCount));
        } else {
            mThreatsDetailsView.setVisibility(View.GONE);
        }
    }

    public final void showResult(boolean updateCleanThreatsTimeStamp) {
        // Replaces the scan views with the result layout in the primary color.
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        mViewFlipper.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);

        mResultInfo = new TextPair(getString(R.string.title_anti_virus), getString(R.string.text_threats_resolved));
        mResultMsg.setText(R.string.text_threats_resolved);

        if (updateCleanThreatsTimeStamp) {
            long currentTimeMillis = System.currentTimeMillis();
            AntivirusPrefs.PREFS.putLong(this, "last_clean_threats_time", currentTimeMillis);
        }

        // Clearing the sections makes later showAppItem calls skip removal through its null check.
        mThreatListAdapter.setSections(null);
        mThreatListAdapter.notifyDataSetChanged();

        // The timing is 500 ms, then a 700 ms scale of the OK icon from 0 to 1, then 1000 ms more
        // before the ad step. That is about 2.2 s in all, during which the back key is ignored for
        // most of the time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator value) {
                        float scale = (float) value.getAnimatedValue();
                        mOkIcon.setScaleX(scale);
                        mOkIcon.setScaleY(scale);
                    }
                });
                mOkIcon.setVisibility(View.VISIBLE);
                mResultMsg.setVisibility(View.VISIBLE);
                animator.setDuration(700);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // This runs on the main thread because the animator was started there, so
                        // a new Handler here posts to the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsResultAnimating = false;
                                if (!AntivirusMainActivity.this.isFinishing()) {
                                    // An interstitial is tried first; only if it is not shown does
                                    // the ad fragment go into the main layout with the result
                                    // info.
                                    if (!AntivirusMainActivity.this.tryShowInterstitialBeforeResult()) {
                                        AntivirusMainActivity.this.showAdFragmentDelayed(10, R.id.main, mResultInfo, mTaskResultStore, mOkIcon, 0);
                                    }
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsResultAnimating = true;
                    }
                });
                animator.start();
            }
        }, 500);
    }

    /**
     * Maps item.type 0 to 3 onto four presenter calls; any other type does nothing.
     */
    public final ScanResultAdapter.ThreatClickListener mThreatItemListener = new ScanResultAdapter.ThreatClickListener() {
        @Override
        public void onItemClick(ScanResultAdapter adapter, int groupPosition, int childPosition, final AppItem item) {
            switch (item.type) {
                case 0: {
                    getPresenter().onAppChecked(item);
                    break;
                }
                case 1: {
                    getPresenter().onAppClicked(item);
                    break;
                }
                case 2: {
                    getPresenter().onAppIgnored(item);
                    break;
                }
                case 3: {
                    getPresenter().onAppStarted(item);
                    break;
                }
            }
        }

        @Override
        public void onItemLongClick(ScanResultAdapter adapter, int groupPosition, int childPosition, View itemView, final AppItem item) {
            ArrayList<DialogHost.DialogEvent> dialogEvents;

            // Ignorable items get both menu entries; all other items get only the ignore-once
            // entry. The chosen id picks onAppDetailsShown for ignore once and onAppRemoved for
            // the permanent option.
            if (item instanceof IgnorableItem) {
                dialogEvents = new ArrayList<>(2);
                dialogEvents.add(new DialogHost.DialogEvent(DIALOG_EVENT_ID_IGNORE_ONLY_ONCE, getString(R.string.text_ignore_once)));
                dialogEvents.add(new DialogHost.DialogEvent(DIALOG_EVENT_ID_IGNORE_PERMANENTLY, getString(R.string.text_add_to_ignore_list)));

                DialogHost dialogHost = new DialogHost(AntivirusMainActivity.this, itemView);
                dialogHost.dismissOnSelect = true;
                dialogHost.events = dialogEvents;
                dialogHost.dialogListener = new DialogHost.DialogListener() {
                    @Override
                    public void onSelected(DialogHost.DialogEvent event) {
                        switch (event.id) {
                            case DIALOG_EVENT_ID_IGNORE_ONLY_ONCE: {
                                getPresenter().onAppDetailsShown(item);
                                break;
                            }
                            case DIALOG_EVENT_ID_IGNORE_PERMANENTLY: {
                                getPresenter().onAppRemoved(item);
                                break;
                            }
                        }
                    }
                };
                dialogHost.show();

            } else {
                dialogEvents = new ArrayList<>(2);
                dialogEvents.add(new DialogHost.DialogEvent(DIALOG_EVENT_ID_IGNORE_ONLY_ONCE, getString(R.string.text_ignore_once)));

                DialogHost dialogHost = new DialogHost(AntivirusMainActivity.this, itemView);
                dialogHost.dismissOnSelect = true;
                dialogHost.events = dialogEvents;
                dialogHost.dialogListener = new DialogHost.DialogListener() {
                    @Override
                    public void onSelected(DialogHost.DialogEvent event) {
                        switch (event.id) {
                            case DIALOG_EVENT_ID_IGNORE_ONLY_ONCE: {
                                getPresenter().onAppDetailsShown(item);
                                break;
                            }
                        }
                    }
                };
                dialogHost.show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read, so the presenter is told the scan completed even when the user
        // backs out of the uninstall screen. The batch code also calls hideScanning; unknown codes
        // go to the base class.
        if (REQUEST_BATCH_UNINSTALL == requestCode) {
            logger.debug("==> onActivityResult: REQUEST_BATCH_UNINSTALL");
            getPresenter().onScanCompleted();
            getPresenter().hideScanning();
        } else if (REQUEST_SINGLE_UNINSTALL == requestCode) {
            logger.debug("==> onActivityResult: REQUEST_SINGLE_UNINSTALL");
            getPresenter().onScanCompleted();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Three outcomes: while scanning, the confirm dialog is shown; while the result animation
        // runs, the key is ignored; otherwise normal back handling.
        boolean superCalled = false;

        if (mIsScanning) {
            superCalled = true;
            new ConfirmExitScanDialogFragment().showHost(AntivirusMainActivity.this, ConfirmExitScanDialogFragment.TAG);
        }
        if (superCalled) {
            return;
        }
        if (!mIsResultAnimating) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The rotation repeats forever, so it is cancelled here before the activity goes away.
        stopRotateAnimator();
        super.onDestroy();
    }

    /**
     * Listeners are removed before cancel so no end callback runs. Nulling the field makes a
     * second call do nothing.
     */
    private void stopRotateAnimator() {
        if (mRotateAnimator != null) {
            mRotateAnimator.removeAllListeners();
            mRotateAnimator.cancel();
            mRotateAnimator = null;
        }
    }

    @Override
    public Context getContext() {
        // The activity itself is the context the presenter works with.
        return this;
    }

    @Override
    public String getLabel() {
        return "antivirus";
    }

    /**
     * The result list's click handler: the action button and the "more" icon of a row go to the
     * item click and long click of this activity.
     */
    public static class ThreatClickHandler implements ScanResultAdapter.ThreatClickListener {
        /**
         * Holds the activity so clicks can reach its mThreatItemListener field.
         */
        public final AntivirusMainActivity activity;

        public ThreatClickHandler(AntivirusMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(ScanResultAdapter adapter, int groupPosition, int childPosition, AppItem item) {
            activity.mThreatItemListener.onItemClick(adapter, groupPosition, childPosition, item);
        }

        @Override
        public void onItemLongClick(ScanResultAdapter adapter, int groupPosition, int childPosition, View itemView, AppItem item) {
            activity.mThreatItemListener.onItemLongClick(adapter, groupPosition, childPosition, itemView, item);
        }

        public void onActionClicked(ScanResultAdapter adapter, int groupPosition, int childPosition, AppItem item) {
            onItemClick(adapter, groupPosition, childPosition, item);
        }

        public void onMoreClicked(ScanResultAdapter adapter, int groupPosition, int childPosition, View itemView, AppItem item) {
            onItemLongClick(adapter, groupPosition, childPosition, itemView, item);
        }
    }

    /**
     * Asks whether to leave a running scan. Continue only closes the dialog, and Exit finishes the
     * host activity.
     */
    public static class ConfirmExitScanDialogFragment extends AlertDialogFragment<AntivirusMainActivity> {
        public static final String TAG = "ConfirmExitScanDialogFragment";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getHostActivity());
            builder.setTitle(R.string.confirm);
            builder.messageResId = R.string.dialog_content_confirm_exit_scan_virus;
            builder.setPositiveButton(R.string.th_continue, null);
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((AntivirusMainActivity) getHostActivity()).finish();
                }
            });
            return builder.create();
        }

        @Override
        public void onStart() {
            // The dialog's buttons exist only once the dialog has been shown during super.onStart,
            // so recoloring must come after it.
            super.onStart();

            final Context context = getContext();
            // Without an attached context, the button color cannot be resolved, so the default
            // color stays.
            if (context == null) {
                return;
            }

            AlertDialog alertDialog = (AlertDialog) getDialog();
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            negativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
        }
    }
}
