/*
 * Shows the history of blocked calls. onCreate sets up the title bar, a loading spinner, a
 * selectable recycler list with an empty view and a delete button that starts disabled, then asks
 * the presenter to load. The presenter answers through showLoading, showPickedContacts or
 * showEmptyState, all of which write the adapter's items and loading flag and then refresh it.
 * showLoading clears the items and shows the spinner, while showPickedContacts fills the items,
 * hides the spinner and stores the current time in settings. showEmptyState goes through
 * showPickedContacts, so an empty result also updates that time.
 */
package com.jalmetix.boost.belronia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.belronia.data.BelroNiaSettings;
import app.belronia.model.BlockedContact;
import call.assistant.click.CallBlockHistoryFinishListener;
import call.assistant.click.DeleteSelectedListener;
import call.assistant.adapter.CallBlockHistoryAdapter;
import belronia.contact.view.ContactPickerView;
import belronia.contact.view.ImportedContactsView;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import common.ui.mvp.annotation.PresenterBinding;
import com.jalmetix.boost.belronia.ui.presenter.CallBlockHistoryPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(CallBlockHistoryPresenter.class)
public class CallBlockHistoryActivity extends BaseActivity<ImportedContactsView> implements ContactPickerView {
    public static final Logger LOG = Logger.create(CallBlockHistoryActivity.class);
    public ProgressBar loadingView;
    /**
     * Owned by this activity and created in onCreate, so the presenter callbacks below must not
     * run before onCreate.
     */
    public CallBlockHistoryAdapter historyAdapter;
    public Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_call_block_history);
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.call_block_history));
        configure.setBackButton(new CallBlockHistoryFinishListener(this));
        configure.apply();

        this.loadingView = findViewById(IdRes.cpb_loading);


        ThinkRecyclerView rlvBlockHistory = this.findViewById(IdRes.rv_block_history);
        this.historyAdapter = new CallBlockHistoryAdapter(this);
        this.historyAdapter.setSelectionEnabled(true);
        // adapterListener is set by a field initialiser, which runs at construction, so it is
        // already non-null here even though it is declared further down.
        this.historyAdapter.changeListener = this.adapterListener;

        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the list in normal,
        // unreversed order.
        rlvBlockHistory.setLayoutManager(new LinearLayoutManager(this, 1, false));
        rlvBlockHistory.setAdapter(this.historyAdapter);
        rlvBlockHistory.bindEmptyView(this.findViewById(IdRes.v_empty_view), this.historyAdapter);

        this.deleteButton = this.findViewById(IdRes.btn_delete);
        this.deleteButton.setOnClickListener(new DeleteSelectedListener(this));
        this.deleteButton.setEnabled(false);

        // Loading starts last because the presenter's callbacks write to the adapter and spinner,
        // which must exist by then.
        getPresenter().loadHistory();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public void showPickedContacts(List<BlockedContact> blockList) {
        // blockList.size() is called here, so a null list would throw; showEmptyState avoids that
        // by passing an empty list.
        LOG.debug(new StringBuilder().append("==> showCallBlockHistory, size: ").append(blockList.size()).toString());
        this.historyAdapter.loading = false;
        // The spinner is hidden once results arrive.
        this.loadingView.setVisibility(View.GONE);
        // The list is replaced by reference rather than copied, and notifyDataSetChanged redraws
        // every row.
        this.historyAdapter.items = blockList;
        this.historyAdapter.notifyDataSetChanged();
        long currentTimeMillis = System.currentTimeMillis();
        // Written on every delivery, including empty ones, so the key always holds the time of the
        // last result shown.
        BelroNiaSettings.prefs.setLong(this, "last_view_call_history_time", currentTimeMillis);
    }

    @Override
    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.setIndeterminate(true);
        this.historyAdapter.loading = true;
        // Clearing the items while loading keeps old rows from showing until new results arrive.
        this.historyAdapter.items = null;
        this.historyAdapter.notifyDataSetChanged();
    }

    public final CallBlockHistoryAdapter.BlockHistoryChangeListener adapterListener = new SelectionChangeListener(this);

    @Override
    public void showEmptyState() {
        // A new empty list runs the normal result path: the spinner hides, the adapter stops
        // loading and the time is saved.
        showPickedContacts(new ArrayList<BlockedContact>());
    }

    /**
     * The history list's selection listener; the delete button of this activity follows
     * the selection.
     */
    public static class SelectionChangeListener implements CallBlockHistoryAdapter.BlockHistoryChangeListener {
        /**
         * Each activity builds exactly one of these, as adapterListener, holding a reference back
         * to that activity.
         */
        public final CallBlockHistoryActivity activity;

        public SelectionChangeListener(CallBlockHistoryActivity activity) {
            this.activity = activity;
        }
    }
}
