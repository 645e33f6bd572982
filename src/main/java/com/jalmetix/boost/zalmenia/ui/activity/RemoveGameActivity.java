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

import java.util.List;

@PresenterBinding(RemoveGamePresenter.class)
public class RemoveGameActivity extends BaseActivity<GameSetView>
        implements ZalmeNiaMainView {
    public RemoveAppAdapter adapter;
    public ProgressBar loadingBar;

    public final RemoveAppAdapter.RemoveListener adapterListener = new RemoveAppAdapter.RemoveListener() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_games);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.c_2 configure = titleBar.getConfigure();
        configure.f(TitleBar.n.View, titleBar.getContext().getString(R.string.title_remove_games));
        configure.h(new FinishRemoveClickListener(this));
        configure.a();
        ThinkRecyclerView rvApps = (ThinkRecyclerView) findViewById(R.id.rv_apps);
        adapter = new RemoveAppAdapter(this);
        adapter.listener = this.adapterListener;
        // Items can be selected to mark them for removal.
        adapter.setSelectionEnabled(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvApps.setLayoutManager(layoutManager);
        rvApps.setAdapter(adapter);
        rvApps.setHasFixedSize(true);

        Button btnRemove = (Button) findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(new RemoveSelectedClickListener(this));
        // Starts disabled; it is enabled once games are selected.
        btnRemove.setEnabled(false);

        // Must be assigned before loadApps, because showLoading and showApps use it.
        this.loadingBar = (ProgressBar) findViewById(R.id.cpb_loading);

        // Enables the remove button once games are selected
        adapter.selectionListener = new RemoveButtonEnabler(this, btnRemove);

        // Last step, so the adapter, listeners and loading bar are all set up before any results
        // arrive.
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
        // Old selections are cleared because they belong to the previous list.
        this.adapter.selected.clear();
        this.adapter.c.b();
    }

    @Override
    public void close() {
        finish();
    }
}
