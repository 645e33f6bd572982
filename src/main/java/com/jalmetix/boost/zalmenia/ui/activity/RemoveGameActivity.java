/*
 * Shows the user's games in a three-column grid where several can be selected and then removed,
 * with a progress bar while the list loads. onCreate builds the title bar, adapter, remove button
 * and loading bar, then asks the bound presenter to load apps. The view methods tie the
 * presenter's results to the screen: showLoading reveals the bar, showApps hides it and swaps in a
 * new list, and close finishes the activity. The remove button starts disabled and is switched by
 * a RemoveButtonEnabler that listens to the adapter's selection.
 */
package com.jalmetix.boost.zalmenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.presenter.RemoveGamePresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.boost.main.R;
import app.ui.activity.BaseActivity;
import app.zalmenia.list.RemoveAppAdapter;
import app.zalmenia.view.ZalmeNiaMainView;
import app.zalmenia.view.GameSetView;
import app.zalmenia.ui.listener.FinishRemoveClickListener;
import app.zalmenia.ui.listener.RemoveButtonEnabler;
import app.zalmenia.ui.listener.RemoveSelectedClickListener;
import common.ui.mvp.annotation.PresenterBinding;

import app.selection.SelectableAdapter;

import java.util.List;

@PresenterBinding(RemoveGamePresenter.class)
public class RemoveGameActivity extends BaseActivity<GameSetView>
        implements ZalmeNiaMainView {
    /**
     * Created in onCreate; showApps replaces its list and selected set in place rather than making
     * a new adapter.
     */
    public RemoveAppAdapter adapter;
    public ProgressBar loadingBar;

    /**
     * The adapter reaches this activity with the listener.
     */
    public class AdapterListener implements RemoveAppAdapter.RemoveListener {
        /**
         * Gives code that holds only the listener an explicit reference back to the enclosing
         * activity.
         */
        public final RemoveGameActivity activity = RemoveGameActivity.this;
    }

    /**
     * A single listener created with the activity and handed to the adapter in onCreate.
     */
    public final RemoveAppAdapter.RemoveListener adapterListener = new AdapterListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_games);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_remove_games));
        configure.setBackButton(new FinishRemoveClickListener(this));
        configure.apply();
        ThinkRecyclerView rvApps = findViewById(R.id.rv_apps);
        adapter = new RemoveAppAdapter(this);
        adapter.listener = this.adapterListener;
        adapter.setSelectionEnabled(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvApps.setLayoutManager(layoutManager);
        rvApps.setAdapter(adapter);
        rvApps.setHasFixedSize(true);

        Button btnRemove = findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(new RemoveSelectedClickListener(this));
        // Disabled at first because nothing is selected yet; the selection listener set just below
        // turns it on.
        btnRemove.setEnabled(false);

        this.loadingBar = findViewById(R.id.cpb_loading);

        // Enables the remove button once games are selected
        ((SelectableAdapter) adapter).listener = new RemoveButtonEnabler(this, btnRemove);

        // Requested last, after loadingBar and adapter exist, because showLoading and showApps
        // dereference both.
        getPresenter().loadApps();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showApps(List<GameApp> apps) {
        this.loadingBar.setVisibility(View.GONE);
        this.adapter.apps = apps;
        // Selections from the previous list are dropped, so a stale entry cannot stand for a
        // different game in the new list.
        this.adapter.selected.clear();
        // A full refresh, since the whole list and the selection changed at once.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void close() {
        finish();
    }
}
