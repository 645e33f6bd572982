/*
 * Lets the user edit a URL and returns the final text to the calling activity. startForUrl
 * launches it with the current URL in the "url" extra, and returnUrl sets RESULT_OK with the
 * edited text under the same key. Every edit is pushed to the bound presenter, which answers
 * through showHistory with a history cursor or showUrl with a clipboard URL. The adapter's cursor
 * is owned here: it is closed when replaced and when the activity is destroyed.
 */
package com.jalmetix.boost.oblebex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.mvp.annotation.PresenterBinding;
import app.main.core.R;
import app.browser.storage.ObleBexPrefs;
import browser.storage.BrowserHistoryCursor;
import app.browser.ui.activity.BaseSecureActivity;
import app.browser.ui.activity.ClearUrlListener;
import app.browser.ui.activity.EditUrlConfirmListener;
import app.browser.ui.adapter.HistoryAdapter;
import app.oblebex.bookmark.view.BrowserEditView;
import app.oblebex.bookmark.view.UrlSuggestionView;
import app.util.CommonUtils;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserEditUrlPresenter;

@PresenterBinding(WebBrowserEditUrlPresenter.class)
public class WebBrowserEditUrlActivity extends BaseSecureActivity<UrlSuggestionView> implements BrowserEditView, View.OnClickListener {

    /**
     * Submits on the keyboard's Done action or on an Enter key event. keyEvent is null for plain
     * IME actions, so it is checked before its key code is read. Returning true marks the event as
     * handled.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                WebBrowserEditUrlActivity.returnUrl(WebBrowserEditUrlActivity.this, urlInput.getText().toString());
                return true;
            }
            return false;
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Fires after every change, including the setText in onCreate, and sends the whole text
        // rather than the changed range.
        @Override
        public void afterTextChanged(Editable editable) {
            getPresenter().onUrlSelected(urlInput.getText().toString());
        }
    };


    public HistoryAdapter.HistoryListener adapterListener = new HistoryAdapterListener(this);

    public EditText urlInput;
    public HistoryAdapter historyAdapter;

    /**
     * The result arrives in the caller's onActivityResult under requestCode, with the edited text
     * in the "url" extra. The transition animation is suppressed.
     */
    public static void startForUrl(Activity caller, String url, int requestCode) {
        Intent intent = new Intent(caller, WebBrowserEditUrlActivity.class);
        intent.putExtra("url", url);
        caller.startActivityForResult(intent, requestCode);
        caller.overridePendingTransition(0, 0);
    }

    /**
     * Finishing goes through the overridden finish, which also suppresses the exit animation.
     */
    public static void returnUrl(WebBrowserEditUrlActivity activity, String url) {
        Intent data = new Intent();
        data.putExtra("url", url);
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips inflating and wiring views if the activity is already finishing after
        // super.onCreate.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_webbrowser_edit_url);

        TextView tvWww = findViewById(R.id.tv_www);
        TextView tvDot = findViewById(R.id.tv_dot);
        TextView tvCom = findViewById(R.id.tv_com);
        TextView tvSlash = findViewById(R.id.tv_slash);
        ImageView ivBack = findViewById(R.id.iv_input_back);
        ImageView ivForward = findViewById(R.id.iv_input_forward);
        tvWww.setOnClickListener(this);
        tvDot.setOnClickListener(this);
        tvCom.setOnClickListener(this);
        tvSlash.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivForward.setOnClickListener(this);

        LinearLayout llView = findViewById(R.id.ll_view);
        View vDivider = findViewById(R.id.v_divider);
        RelativeLayout rlEdit = findViewById(R.id.rl_edit);
        llView.setBackgroundColor(CommonUtils.getBrowserBarColor(this));
        vDivider.setBackgroundColor(CommonUtils.getBrowserBarColor(this));
        // The bar and divider take the browser bar color. The field background and hint color
        // follow the dark-mode preference.
        rlEdit.setBackgroundResource(ObleBexPrefs.isDarkModeEnabled(this) ? R.drawable.bg_shape_et_url_dark : R.drawable.bg_shape_et_url_regular);

        urlInput = findViewById(R.id.et_url);
        urlInput.setOnEditorActionListener(editorActionListener);
        urlInput.addTextChangedListener(textWatcher);
        urlInput.setHintTextColor(getResources().getColor(ObleBexPrefs.isDarkModeEnabled(this) ? R.color.browser_button_enabled_dark : R.color.browser_shallow_gray));

        View btnClear = findViewById(R.id.ib_clear);
        btnClear.setOnClickListener(new ClearUrlListener(this));

        View btnGo = findViewById(R.id.ib_go);
        btnGo.setOnClickListener(new EditUrlConfirmListener(this));

        RecyclerView rvHistory = findViewById(R.id.rv_history);
        rvHistory.setHasFixedSize(true);
        rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        historyAdapter = new HistoryAdapter(this, adapterListener);
        // The list starts in the loading state. showHistory or showUrl clears it once the
        // presenter delivers data.
        historyAdapter.loading = true;
        rvHistory.setAdapter(historyAdapter);

        // The listeners are attached before setText, so the initial URL triggers the first history
        // query. selectAll lets the first keystroke replace the whole URL.
        String url = getIntent().getStringExtra("url");
        urlInput.setText(url);
        urlInput.requestFocus();
        urlInput.selectAll();
    }

    @Override
    public void onDestroy() {
        // Drops the clipboard suggestion, then closes and detaches the cursor so it does not
        // outlive the screen. The adapter is notified so it stops reading the closed cursor.
        if (historyAdapter != null) {
            historyAdapter.setClipboardUrl(null);
            HistoryAdapter adapter = historyAdapter;
            BrowserHistoryCursor cursor = adapter.cursor;
            // Release the history cursor held by the adapter
            if (cursor != null) {
                cursor.close();
                adapter.cursor = null;
                adapter.notifyDataSetChanged();
            }
        }
        super.onDestroy();
    }

    @Override
    public void showHistory(BrowserHistoryCursor browserHistoryCursor) {
        // Passing the same cursor again only clears the loading flag. A different one closes the
        // previous cursor first, so the adapter holds at most one open cursor.
        if (historyAdapter != null) {
            historyAdapter.loading = false;
            BrowserHistoryCursor cursor = historyAdapter.cursor;
            // Swap in the new cursor and close the old one
            if (cursor != browserHistoryCursor) {
                if (cursor != null) {
                    cursor.close();
                }
                historyAdapter.cursor = browserHistoryCursor;
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showUrl(String url) {
        if (historyAdapter != null) {
            historyAdapter.loading = false;
            historyAdapter.setClipboardUrl(url);
        }
    }

    @Override
    public void finish() {
        // Because the animation is suppressed here, every finish call closes without a transition,
        // including the one in returnUrl.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_www) {
            // Fragments are inserted at the selection start and do not replace a selection. For
            // example, "abc" with the cursor at 3 plus ".com" gives "abc.com", which the text
            // watcher then sends to the presenter.
            int index = urlInput.getSelectionStart();
            Editable editable = urlInput.getText();
            editable.insert(index, "www");
        } else if (id == R.id.tv_dot) {
            int index = urlInput.getSelectionStart();
            Editable editable = urlInput.getText();
            editable.insert(index, ".");
        } else if (id == R.id.tv_com) {
            int index = urlInput.getSelectionStart();
            Editable editable = urlInput.getText();
            editable.insert(index, ".com");
        } else if (id == R.id.tv_slash) {
            int index = urlInput.getSelectionStart();
            Editable editable = urlInput.getText();
            editable.insert(index, "/");
        } else if (id == R.id.iv_input_back) {
            // Moves the cursor one character left, stopping at 0. A selection collapses, so a
            // selection of 2–5 becomes a cursor at 1.
            if (urlInput.getSelectionStart() > 0) {
                urlInput.setSelection(urlInput.getSelectionStart() - 1);
            }
        } else if (id == R.id.iv_input_forward) {

            // Moves the cursor one character right from the selection start, stopping at the text
            // length.
            if (urlInput.getSelectionStart() < urlInput.length()) {
                urlInput.setSelection(urlInput.getSelectionStart() + 1);
            }
        }

    }

    /**
     * The history list's listener; a chosen url goes back through this activity.
     */
    public static class HistoryAdapterListener implements HistoryAdapter.HistoryListener {
        public final WebBrowserEditUrlActivity activity;

        public HistoryAdapterListener(WebBrowserEditUrlActivity activity) {
            this.activity = activity;
        }
    }
}
