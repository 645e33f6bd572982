/*
 * Runs the main cleaner screen. It shows a preparing animation, then the scan total and the list
 * of media groups. onCreate binds the list and asks the presenter to reload. showMessage switches
 * to the preparing state while no result has arrived yet. The first showRecycledFile keeps that
 * animation up for at least 4 seconds from setLoading(true), then moves to the complete and then
 * the scanning state. Each call also updates the total and the list. A group's clean button passes
 * the group to the presenter's showFileDetail. onDestroy clears the handler's pending state
 * changes.
 */
package com.jalmetix.boost.whatsappcleaner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.R;
import app.ui.activity.BaseTaskResultActivity;
import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import app.cleaner.CleanerLogs;
import app.whatsapp.model.JunkScanResult;
import app.whatsapp.model.MediaGroup;
import app.cleaner.ui.adapter.WhatsAppMediaAdapter;
import app.cleaner.view.CleanView;
import app.cleaner.view.TrashView;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.ads2.AdManager;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.TextFormats;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(WhatsAppCleanerMainPresenter.class)
public class WhatsAppCleanerMainActivity extends BaseTaskResultActivity<TrashView> implements CleanView {
    public static final Logger LOG = Logger.forClass(WhatsAppCleanerMainActivity.class);
    public ThinkRecyclerView recyclerView;
    public ScanAnimationView scanAnimationView;
    public TextView sizeUnitView;
    public TextView totalSizeView;
    public WhatsAppMediaAdapter adapter;
    /**
     * True until the first result arrives. Only that first result schedules the state changes.
     */
    public boolean waitingForScan = true;
    public View scanView;
    public View preparingView;
    /**
     * Runs the delayed state changes. onDestroy removes whatever is still queued.
     */
    public Handler handler;
    /**
     * Elapsed-realtime start of loading, set in setLoading(true), from which the 4-second minimum
     * is measured.
     */
    public long startTime;
    /**
     * Starts at 0, which matches no state, so the first showState call always takes effect.
     */
    public int currentState;

    private static final int STATE_PREPARING = 1;
    private static final int STATE_SCAN_COMPLETE = 2;
    private static final int STATE_SCANNING = 3;

    public final WhatsAppMediaAdapter.ItemClickListener itemClickListener = new MediaAdapterListener(this);

    /**
     * The list reaches this activity through its listener: a row opens the group's messages, and
     * a group's clean button hands the group to the presenter.
     */
    public static class MediaAdapterListener implements WhatsAppMediaAdapter.ItemClickListener {
        public final WhatsAppCleanerMainActivity activity;

        public MediaAdapterListener(WhatsAppCleanerMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCleanButtonClicked(WhatsAppMediaAdapter adapter, MediaGroup mediaGroup) {
            // A null group is ignored and never reaches the presenter.
            if (mediaGroup != null) {
                activity.getPresenter().showFileDetail(mediaGroup);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_cleaner_main);

        List<TitleBar.TitleButtonInfo> titleButtonInfoList = new ArrayList<>();
        titleButtonInfoList.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_recycle_bin),
                new TitleBar.TitleTextInfo(R.string.recycle_bin),
                (v, buttonInfo, position) -> startActivity(new Intent(WhatsAppCleanerMainActivity.this, FileRecycleBinActivity.class))
        ));

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_whatsapp_cleaner));
        titleBar.buttons = titleButtonInfoList;
        configure.setBackButton(v -> WhatsAppCleanerMainActivity.this.finish());
        configure.apply();

        preparingView = findViewById(R.id.rl_preparing);
        scanView = findViewById(R.id.v_scan);

        scanAnimationView = findViewById(R.id.preparing_scan_view);

        totalSizeView = findViewById(R.id.tv_total_size);
        sizeUnitView = findViewById(R.id.tv_size_unit);

        recyclerView = findViewById(R.id.rv_junk);
        adapter = new WhatsAppMediaAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = itemClickListener;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        handler = new Handler();
        CleanerLogs.LOGGER.setBoolean(this, "has_entered_whatsapp_cleaner", true);
        getPresenter().reload();

        AdManager.getInstance().loadInterstitialAd(this, "I_WhatsAppCleanerMain");
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading true starts the clock for the 4-second minimum, while loading false closes the
        // screen.
        if (loading) {
            getPresenter().showEmpty();
            startTime = SystemClock.elapsedRealtime();
        } else {
            finish();
        }
    }

    @Override
    public void showRecycledFile(JunkScanResult result) {
        // Keep the preparing animation on screen for at least 4 seconds
        if (waitingForScan) {
            // Example: after 1500 ms the delay is 2500. Both posts then share that delay and run
            // in post order, complete before scanning. After 5000 ms the delay is -1000: complete
            // shows at once, and scanning runs on a later pass of the message loop.
            long diff = 4000 - (SystemClock.elapsedRealtime() - startTime);
            if (diff <= 0) {
                showState(STATE_SCAN_COMPLETE);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showState(STATE_SCAN_COMPLETE);
                    }
                }, diff);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showState(STATE_SCANNING);
                }
            }, diff);
            waitingForScan = false;
        }
        String totalSizeString = TextFormats.formatFileSize(result.totalSize);
        // Splits formatted text such as "12.3 MB" at the last space into "12.3" and "MB". This
        // relies on the formatted text containing a space.
        int index = totalSizeString.lastIndexOf(" ");
        totalSizeView.setText(totalSizeString.substring(0, index));
        sizeUnitView.setText(totalSizeString.substring(index + 1));

        // Each result replaces the whole list rather than merging into it.
        adapter.items = result.groups;
        adapter.notifyDataSetChanged();
    }

    public final void showState(int state) {
        // Repeating the current state does nothing, so a second PREPARING call does not restart
        // the animation.
        if (currentState == state) {
            return;
        }
        currentState = state;
        if (state == STATE_PREPARING) {
            preparingView.setVisibility(View.VISIBLE);
            scanView.setVisibility(View.GONE);
            scanAnimationView.startAnimation();
        } else if (state == STATE_SCAN_COMPLETE) {
            scanAnimationView.stopAnimation();
            preparingView.setVisibility(View.GONE);
            scanView.setVisibility(View.VISIBLE);
            // The complete state shows the totals with the list hidden. The scanning state that
            // follows makes the list visible.
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            preparingView.setVisibility(View.GONE);
            scanView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(String message) {
        // The message text is not used. The call only switches to PREPARING while the screen is
        // open and no result has arrived.
        if (!isFinishing()) {
            if (waitingForScan) {
                showState(STATE_PREPARING);
            }
        }
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().showInterstitialAd(this, "I_WhatsAppCleanerMain");
        // Pending state changes are removed before destruction, so they cannot run against views
        // that are already gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
