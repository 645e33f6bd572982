/*
 * Shows the current clipboard text and the history list, and routes user actions to a bound
 * presenter through listener objects and two dialog fragments. The presenter is subscribed to
 * events in onStart and unsubscribed in onDestroy. It pushes results back through the view
 * callbacks showClipboardContent, showClearingDialog and showClearSuccess. clipContent keeps the
 * entry behind the shown text so the edit dialog can hand it back to the presenter. An ad loaded
 * at creation can take the first back press.
 */
package com.jalmetix.boost.clipboardmanager.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.jalmetix.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.reminder.AdLoader;
import clipboard.manager.config.ClipboardManagerConfig;
import clipboard.manager.model.ClipContentBundle;
import clipboard.manager.adapter.ClipContentAdapter;
import core.boost.base.clipboardmanager.ui.contract.ClipboardPresenter;
import core.boost.base.clipboardmanager.ui.contract.ClipboardView;
import clipboard.manager.listener.BackClickListener;
import clipboard.manager.listener.ClearHistoryClickListener;
import clipboard.manager.listener.ClearHistoryTitleBarListener;
import clipboard.manager.listener.EditContentClickListener;
import clipboard.manager.listener.EnableClipboardClickListener;
import clipboard.manager.listener.SettingsTitleBarListener;
import app.ui.activity.BaseActivity;
import app.store.ResultCode;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.CallbackRunnable;
import app.ui.dialog.ProgressTaskRunnable;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation names the presenter class bound to this view; every getPresenter call below
 * reaches it.
 */
@PresenterBinding(ClipboardManagerPresenter.class)
public class ClipboardManagerActivity extends BaseActivity<ClipboardPresenter> implements ClipboardView {
    public TextView clipboardText;
    public Button clearButton;
    public ThinkRecyclerView recyclerView;
    public ClipContentAdapter adapter;
    public View emptyView;
    public Button editButton;
    public LinearLayout enableLayout;
    /**
     * Entry behind the clipboard text shown in the header, or null when there is none. The edit
     * dialog passes it to the presenter together with the edited text.
     */
    public ClipContent clipContent;

    /**
     * Set by showClearingDialog and read by showClearSuccess. showClearSuccess therefore needs
     * showClearingDialog to have run first, or it dereferences null.
     */
    public ProgressDialogFragment progressDialog;
    public AdLoader adHelper = new AdLoader(this, "I_ClipBoardMain");

    @Override
    public void onBackPressed() {
        // When a loaded ad is shown, the press is consumed and the activity stays open; otherwise
        // normal back handling runs.
        if(adHelper.showIfLoaded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps clipboard text out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(LayoutRes.activity_clipboard_manager);

        TitleBar titleBar = findViewById(IdRes.title_bar);

        List<TitleBar.TitleButtonInfo> titleButtonInfo = new ArrayList<>();
        // Two title-bar buttons: a settings button with an icon, and a clear-all button with text
        // only.
        titleButtonInfo.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(DrawableRes.ic_vector_setting),
                new TitleBar.TitleTextInfo(StringResources.settings), new SettingsTitleBarListener(this)));
        titleButtonInfo.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(null), new TitleBar.TitleTextInfo(StringResources.clear_all), new ClearHistoryTitleBarListener(this)));

        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_clipboard_manager));
        configure.setBackButton(new BackClickListener(this));
        titleBar.buttons = titleButtonInfo;
        configure.setTitleStyle(TitleBar.TitleMode.View, 2);
        configure.setBackVisible(TitleBar.TitleMode.View, true);
        configure.apply();

        clipboardText = findViewById(IdRes.tv_current_clipboard);

        // To make clip board text scrollable.
        clipboardText.setMovementMethod(new ScrollingMovementMethod());

        clearButton = findViewById(IdRes.btn_clear);
        clearButton.setOnClickListener(new ClearHistoryClickListener(this));

        this.recyclerView = findViewById(IdRes.rv_main);
        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.adapter = new ClipContentAdapter(this);
        // The listener is attached before the adapter is set on the list, so item actions go
        // through ItemActionHandler from the first bind.
        this.adapter.listener = this.adapterListener;
        recyclerView.setAdapter(this.adapter);

        emptyView = findViewById(IdRes.v_empty_view);

        editButton = findViewById(IdRes.btn_edit);
        editButton.setOnClickListener(new EditContentClickListener(this));

        enableLayout = findViewById(IdRes.ll_enable);
        Button enableButton = findViewById(IdRes.btn_enable);
        enableButton.setOnClickListener(new EnableClipboardClickListener(this));

        // Loading starts at creation so the ad can be ready by the time onBackPressed checks it.
        adHelper.load();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Drops the adapter's reference to the item list when the screen is destroyed.
            adapter.clipContents = null;
        }
        adHelper.destroy();
        getPresenter().unsubscribeEvents();
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing here lets presenter events reach the view while the activity is started.
        getPresenter().subscribeEvents();

        // Check enable status of clipboard manager;
        if (!ClipboardManagerConfig.isEnabled(this)) {
            // The enable prompt shows only while the clipboard manager is disabled. It is checked
            // on every start, so a change made on another screen shows on return.
            enableLayout.setVisibility(View.VISIBLE);
        } else {
            enableLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        // Satisfies ClipboardView's getContext with the activity itself.
        return this;
    }

    // Listener for adapter item actions.
    public final ClipContentAdapter.ItemActionListener adapterListener = new ItemActionHandler(this);

    /**
     * The clip list's action handler; the list's menus and clicks act through this activity.
     */
    public static class ItemActionHandler implements ClipContentAdapter.ItemActionListener {
        /**
         * Back-reference through which list item actions reach the activity's views and presenter.
         */
        public final ClipboardManagerActivity activity;

        public ItemActionHandler(ClipboardManagerActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void showClearingDialog(String listenerId) {
        // The application context is used here only to look up the message string.
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = applicationContext.getString(StringResources.clearing);
        // The listenerId travels inside the Parcelable parameter, stored under the "parameter"
        // argument key, so it survives fragment re-creation.
        parameter.listenerId = listenerId;
        final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("parameter", parameter);
        progressDialogFragment.setArguments(args);
        progressDialogFragment.listener = null;
        progressDialog = progressDialogFragment;
        progressDialogFragment.showHost(this, "dialog_clear_all_clip_record");
    }

    /**
     * Finishes the progress dialog with a success message and result. If the dialog has an
     * auto-dismiss delay, the result waits until that delay has passed since the dialog opened.
     */
    @Override
    public void showClearSuccess() {

        ProgressDialogFragment progressDialog = this.progressDialog;

        // Display successful message.
        String message = getString(StringResources.dialog_msg_clear_all_history_complete);
        ResultCode resultCode = ResultCode.SUCCESS;
        ProgressTaskRunnable callbackRunnable = new ProgressTaskRunnable(progressDialog, message, resultCode, null);
        // Example: with autoDismissDelay 1500 ms and 400 ms elapsed, the result is posted 1100 ms
        // later. At 1500 ms or more elapsed, at 0 elapsed, or with no delay, it runs at once.
        if (progressDialog.parameter.autoDismissDelay > 0L) {
            // Keep the dialog visible for at least the minimum duration.
            long elapsed = SystemClock.elapsedRealtime() - progressDialog.startTime;
            if (elapsed > 0L && elapsed < progressDialog.parameter.autoDismissDelay) {
                // new Handler() binds to the calling thread's looper, so this path needs a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new CallbackRunnable(progressDialog, callbackRunnable), progressDialog.parameter.autoDismissDelay - elapsed);
            } else {
                callbackRunnable.run();
            }
        } else {
            callbackRunnable.run();
        }
    }

    /**
     * Renders a bundle from the presenter: first the current clip in the header, then the history
     * list, then the choice between the list and the empty view.
     */
    @Override
    public void showClipboardContent(ClipContentBundle bundle) {
        // A null or empty label means there is no current clip: the header shows placeholder text
        // in gray and clearing is disabled. editButton is only enabled in the other branch, so
        // here it keeps whatever state it had.
        if (TextUtils.isEmpty(bundle.label)) {
            this.clipContent = null;
            clipboardText.setText(getString(StringResources.text_no_clipboard_content));
            clipboardText.setTextColor(ContextCompat.getColor(this, ColorRes.th_text_gray));
            clearButton.setEnabled(false);
        } else {
            // Remembers the entry so EditClipDialogFragment can send it back with the edited text.
            this.clipContent = bundle.content;
            clipboardText.setText(bundle.label);
            clipboardText.setTextColor(ContextCompat.getColor(this, ColorRes.text_title));
            clearButton.setEnabled(true);
            editButton.setEnabled(true);
        }

        // Mark all as viewed.
        getPresenter().markAllViewed();

        // Bind data and refresh.
        this.adapter.clipContents = bundle.items;
        // A full refresh, since the whole list reference is replaced.
        this.adapter.notifyDataSetChanged();

        // With zero items, the RecyclerView is hidden and the empty view is shown. bundle.items
        // must not be null here.
        if (bundle.items.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog holding an editable copy of the current clip text. Apply sends the edited text, along
     * with the host activity's clipContent, to the presenter's insertClipContent.
     */
    public static class EditClipDialogFragment extends AlertDialogFragment<ClipboardManagerActivity> {

        public static EditClipDialogFragment newInstance(String clipContent) {
            Bundle args = new Bundle();
            // The text travels in arguments so it survives fragment re-creation.
            args.putString("current_clip_content", clipContent);
            EditClipDialogFragment fragment = new EditClipDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String currentClipContent = getArguments().getString("current_clip_content");

            View view = View.inflate(this.getContext(), LayoutRes.dialog_edit_current_clip_content, null);
            final EditText editText = view.findViewById(IdRes.et_clip_content);
            editText.setText(currentClipContent);

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this.getContext());
            builder.customView = view;
            builder.setTitle(StringResources.edit);
            builder.setNegativeButton(StringResources.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditClipDialogFragment.this.onHostChanged(EditClipDialogFragment.this.getHostActivity());
                }
            });
            builder.setPositiveButton(StringResources.apply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManagerActivity activity = (ClipboardManagerActivity) EditClipDialogFragment.this.getHostActivity();
                    // The text is read at click time, so whatever the user typed into the dialog
                    // is what gets sent.
                    String updatedClipContent = editText.getText().toString();
                    activity.getPresenter().insertClipContent(activity.clipContent, updatedClipContent);
                    EditClipDialogFragment.this.onHostChanged(EditClipDialogFragment.this.getHostActivity());
                }
            });

            return builder.create();
        }
    }

    // Clear all confirmation dialog
    public static class ClearAllDialogFragment extends AlertDialogFragment<ClipboardManagerActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Builder builder = new Builder(getContext());
            builder.setTitle(StringResources.dialog_title_confirm_to_delete);
            // Html.fromHtml lets the message string carry markup.
            builder.message = Html.fromHtml(getString(StringResources.dialog_msg_delete_all_history));
            builder.setNegativeButton(StringResources.cancel, null);
            builder.setPositiveButton(StringResources.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManagerActivity activity = (ClipboardManagerActivity) getHostActivity();
                    // Confirming calls the presenter's loadClipContents; the negative button has
                    // no listener and only closes the dialog.
                    activity.getPresenter().loadClipContents();
                }
            });
            return builder.create();
        }

    }
}
