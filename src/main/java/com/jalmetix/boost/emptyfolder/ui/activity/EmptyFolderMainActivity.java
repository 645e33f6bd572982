/*
 * Scan screen of the empty-folder cleaner. It sets up the title bar, a path list with a fast
 * scroller and a clean button, then asks the bound presenter to start. setScanning(true) plays the
 * loading animation and showProgress shows a running count. showScannedPaths then either jumps to
 * the cleaning screen with nothing to do or lists the found folders for the user to check and
 * clean. Tapping clean hands the adapter's list to CleanEmptyFolderActivity and closes this
 * screen.
 */
package com.jalmetix.boost.emptyfolder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalmetix.boost.emptyfolder.ui.presenter.EmptyFolderMainPresenter;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.emptyfolder.EmptyFolderPrefs;
import app.emptyfolder.model.EmptyFolderItem;
import app.clean.list.CleanedPathAdapter;
import app.clean.view.CleanScanView;
import app.clean.view.CleanStartView;
import app.taskresult.model.Label;
import app.ui.activity.BaseActivity;
import app.ads2.AdManager;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(EmptyFolderMainPresenter.class)
public class EmptyFolderMainActivity extends BaseActivity<CleanStartView> implements CleanScanView {

    public TextView countText;
    public TextView checkText;
    public TextView foundText;
    public Button cleanButton;
    public View resultView;
    public View buttonsView;
    public View pathsView;
    public CleanedPathAdapter pathAdapter;
    /**
     * Assigned only in setScanning(true); showScannedPaths uses it without a check, so that call
     * must come first.
     */
    public LottieAnimationView loadingAnimation;
    public VerticalRecyclerViewFastScroller fastScroller;
    /**
     * Same label text the clean screen uses for its result record; here it names the native banner
     * to preload.
     */
    public Label taskResultRecord = new Label("NB_EmptyFolderTaskResult");

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdManager.getInstance().preloadNativeBannerAd(this, taskResultRecord.text);
        // Records that the cleaner screen has been opened at least once.
        EmptyFolderPrefs.prefs.setBoolean(this, "has_entered_empty_folder_cleaner", true);
        setContentView(LayoutRes.activity_empty_folder_main);
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.ic_vector_setting),
                new TitleBar.TitleTextInfo(StringResources.settings),
                (v, button, index) -> {
                    Intent i = new Intent(EmptyFolderMainActivity.this, EmptyFolderSettingsActivity.class);
                    startActivity(i);
                })
        );
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        titleBar.buttons = buttons;
        // Title-bar back behaves like onBackPressed: an open path list is closed first, otherwise
        // the screen finishes.
        configure.setBackButton((view) -> {
            if (pathsView.getVisibility() == View.VISIBLE) {
                pathsView.setVisibility(View.GONE);
            } else {
                finish();
            }
        });
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_empty_folder_cleaner));
        configure.apply();
        resultView = findViewById(IdRes.v_result);
        buttonsView = findViewById(IdRes.v_buttons);
        countText = findViewById(IdRes.tv_empty_folders_count);
        pathsView = findViewById(IdRes.v_empty_folder_paths);
        foundText = findViewById(IdRes.tv_empty_folders_found);
        ThinkRecyclerView recyclerView = findViewById(IdRes.rv_paths);
        cleanButton = findViewById(IdRes.btn_clean);
        cleanButton.setOnClickListener(this::onCleanClicked);
        checkText = findViewById(IdRes.tv_check);
        checkText.setOnClickListener((view) -> showPathList());
        pathAdapter = new CleanedPathAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(pathAdapter);
        fastScroller = findViewById(IdRes.fast_scroller);
        if (fastScroller != null) {
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.setTimeout(1000L);
            recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        }
        // Called after every view and the adapter are in place, since showProgress and
        // showScannedPaths write to them.
        getPresenter().hideStartButton();
    }

    @Override
    public void showProgress(int pathCount) {
        resultView.setVisibility(View.VISIBLE);
        countText.setText(String.valueOf(pathCount));
    }

    @Override
    public void showScannedPaths(List<EmptyFolderItem> items) {
        // The animation is stopped and rewound before the finishing check, so it stops even when
        // the screen is closing.
        loadingAnimation.cancelAnimation();
        loadingAnimation.setProgress(0);
        if (isFinishing()) {
            return;
        }
        // Null or empty results go to the clean screen's nothing-to-clean result; finishing keeps
        // back from returning to this scan.
        if (items == null || items.isEmpty()) {
            CleanEmptyFolderActivity.startWithoutCleaning(EmptyFolderMainActivity.this);
            finish();
            return;
        }
        buttonsView.setVisibility(View.VISIBLE);
        countText.setText(String.valueOf(items.size()));
        foundText.setText(getString(StringResources.text_msg_empty_folders_found, items.size()));
        // Items are assigned without a notify call; showPathList notifies when the list is opened.
        pathAdapter.items = items;
        // Fast scrolling is turned on from 100 items: 120 folders enable it, 99 do not.
        fastScroller.setInUse(pathAdapter.getItemCount() >= 100);
        cleanButton.setVisibility(View.VISIBLE);
        checkText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setScanning(boolean isScanning) {
        if (isScanning) {
            getPresenter().showStartButton();
            loadingAnimation = findViewById(IdRes.lottie_animation);
            loadingAnimation.playAnimation();
        } else {
            // A false value closes the screen rather than updating it.
            finish();
        }
    }

    public void onCleanClicked(View v) {
        if (isFinishing()) {
            return;
        }
        // The clean screen reads this list back from the shared holder; finishing removes this
        // screen from the back stack.
        CleanEmptyFolderActivity.startWithFolders(this, pathAdapter.items);
        finish();
    }

    public final void showPathList() {
        pathsView.setVisibility(View.VISIBLE);
        // Needed because showScannedPaths replaced the adapter's items without notifying the
        // RecyclerView.
        pathAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // System back closes an open path list before leaving the screen.
        if (pathsView.getVisibility() == View.VISIBLE) {
            pathsView.setVisibility(View.GONE);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // If an SD card tree URI was stored, its read and write grant is taken as persistable each
        // time the screen starts, so it is kept across device restarts.
        Uri uri = EmptyFolderPrefs.getSdcardTopTreeUrl(this.getApplicationContext());
        if (uri != null) {
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
