/*
 * Shows a list of apps the user can mark as games, with a spinner until the presenter supplies the
 * list. onCreate builds the title bar, a recycler view backed by an AddAppAdapter, and the
 * spinner. onStart asks the presenter to load the games, and showGames hides the spinner and swaps
 * in the adapter's list. Ticking an item sends the choice to the presenter through
 * adapterListener, and removeGame drops an item from the shown list.
 */
package com.jalmetix.boost.zalmenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.zalmenia.list.AddAppAdapter;
import app.zalmenia.view.GameDetailView;
import app.zalmenia.view.GameListView;
import app.zalmenia.ui.listener.FinishClickListener;
import app.core.Logger;
import common.ui.mvp.annotation.PresenterBinding;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.presenter.AddGamePresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

@PresenterBinding(AddGamePresenter.class)
public class AddGameActivity extends BaseActivity<GameDetailView> implements GameListView
{
    static
    {
        Logger.createLogger(ZalmeNiaMainActivity.class);
    }

    public ProgressBar progressBar;
    public AddAppAdapter adapter;

    /**
     * The adapter reaches this activity, and through it the presenter, with the listener.
     */
    public class AdapterListener implements AddAppAdapter.AddAppListener
    {
        /**
         * Gives each listener an explicit field that refers to the enclosing activity.
         */
        public final AddGameActivity activity = AddGameActivity.this;
    }

    public final AddAppAdapter.AddAppListener adapterListener = new AdapterListener()
    {
        // position is not used; only the checked state and the app go to the presenter.
        public void onGameChecked(int position, boolean checked, GameApp gameApp)
        {
            // Returns quietly when no presenter is bound, so the tick then has no effect.
            GameDetailView presenter = getPresenter();
            if(presenter == null)
            {
                return;
            }
            presenter.addGameApp(checked, gameApp);
        }
    };

    @Override
    public Context getContext()
    {
        // The activity itself serves as the context handed out through the view interface.
        return this;
    }

    @Override
    public void showLoading()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeGame(GameApp gameApp) {
        if (gameApp != null) {
            if (!CommonUtils.isEmpty(adapter.apps)) {
                // remove relies on GameApp.equals, which matches by package and class name, so
                // another instance of the same activity is also removed.
                adapter.apps.remove(gameApp);
            }
            // Notifies the adapter even when the list was empty or unchanged, which rebinds every
            // row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGames(List<GameApp> gameApps)
    {
        progressBar.setVisibility(View.GONE);
        // The adapter keeps the presenter's list object itself, so later removeGame calls change
        // that same list.
        adapter.apps = gameApps;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_add_games);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_add_games));
        configure.setBackButton(new FinishClickListener(this));
        configure.apply();

        ThinkRecyclerView recyclerView = findViewById(IdRes.rv_apps);
        adapter = new AddAppAdapter(this);
        adapter.listener = adapterListener;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        progressBar = findViewById(IdRes.cpb_loading);
        // The spinner keeps turning until showGames hides it.
        progressBar.setIndeterminate(true);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every onStart, so coming back to this screen reloads the list; the presenter is
        // not null-checked here.
        getPresenter().loadGames();
    }
}
