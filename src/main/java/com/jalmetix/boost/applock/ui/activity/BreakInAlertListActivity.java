/*
 * Lists break-in alerts from a Cursor that the bound presenter delivers through the
 * AppLockCursorView callbacks, and lets the user select rows in an edit mode. The adapter holds
 * the shared state: the cursor, the editMode flag, the set of selected ids and a selection
 * listener. setEditMode ties these together by clearing the selection, redrawing rows, notifying
 * the listener and swapping the normal title bar for the edit bar. The title bar's edit button
 * stays hidden until a non-empty cursor arrives, and the two dialog fragments pass a confirmed
 * choice back to the presenter.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.applock.ui.presenter.BreakInAlertListPresenter;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.main.core.R;
import app.applock.listener.AlertListClearSelectionClickListener;
import app.applock.listener.AlertListCloseClickListener;
import app.applock.listener.AlertListDeleteClickListener;
import app.applock.listener.AlertListOpenSettingBarListener;
import app.applock.listener.AlertListSelectAllBarListener;
import app.applock.listener.AlertListSelectAllClickListener;
import app.applock.listener.AlertListSelectionListener;
import app.applock.listener.LockTimingActivity;
import app.applock.list.BreakInAlertCursorAdapter;
import app.applock.ui.contract.AppLockCursorView;
import app.applock.ui.contract.AppLockPresenterView;

import java.util.ArrayList;

@PresenterBinding(BreakInAlertListPresenter.class)
public class BreakInAlertListActivity extends LockTimingActivity<AppLockPresenterView> implements AppLockCursorView {

    public final static Logger LOG = Logger.forClass(BreakInAlertListActivity.class);
    /**
     * Created with no cursor in onCreate; every cursor callback below swaps data into it.
     */
    public BreakInAlertCursorAdapter alertAdapter;
    public static int highlightColor = Color.parseColor("#92BAF7");
    public TitleBar titleBar;
    /**
     * The title-bar edit button; swapCursor can show it again, while the show callbacks can only
     * hide it.
     */
    public TitleBar.TitleButtonInfo editMenuItem;
    public ViewGroup editTitleBar;
    public PartialCheckBox selectAllCheckBox;
    public TextView selectedCountText;
    public ImageView deleteButton;

    /**
     * Static entry point so listener classes holding this activity can switch edit mode.
     */
    public static void changeEditMode(BreakInAlertListActivity activity, boolean isEditMode) {
        activity.setEditMode(isEditMode);
    }

    /**
     * Unlike the show callbacks, this one keeps the current edit mode and sets the edit button
     * both ways: 3 rows make it visible, 0 rows hide it.
     */
    @Override
    public void swapCursor(Cursor cursor) {
        alertAdapter.swapCursor(cursor);
        alertAdapter.notifyDataSetChanged();
        editMenuItem.visible = alertAdapter.getItemCount() > 0;
        titleBar.refreshModeViews();
    }

    @Override
    public void showCursor(Cursor cur) {
        alertAdapter.swapCursor(cur);
        alertAdapter.notifyDataSetChanged();
        // The edit button is hidden only when the cursor is empty; a non-empty cursor leaves it as
        // it was. Edit mode is left afterwards, which also clears any selection.
        if (cur.getCount() <= 0 && editMenuItem != null){
            editMenuItem.visible = false;
            titleBar.refreshModeViews();
        }
        setEditMode(false);
    }

    @Override
    public void showEmptyCursor() {
        // A null cursor empties the adapter, and the edit button is hidden because there is
        // nothing to edit.
        alertAdapter.swapCursor(null);
        alertAdapter.notifyDataSetChanged();
        if (editMenuItem != null){
            editMenuItem.visible = false;
            titleBar.refreshModeViews();
        }
        setEditMode(false);
    }

    @Override
    public void showCursorItem(Cursor cur, int position) {
        alertAdapter.swapCursor(cur);
        // Only the row at position is signalled as removed, so the list updates that one row
        // instead of redrawing all of them.
        alertAdapter.notifyItemRemoved(position);
        if (cur.getCount() <= 0 && editMenuItem != null){
            editMenuItem.visible = false;
            titleBar.refreshModeViews();
        }
        setEditMode(false);
    }

    /**
     * The selection is cleared before the listener is called, so the listener always receives an
     * empty set and can reset the count and the select-all box; rows are then redrawn for the new
     * mode.
     */
    public final void setEditMode(boolean isEditMode){
        alertAdapter.selectedIds.clear();
        alertAdapter.editMode = isEditMode;
        alertAdapter.notifyDataSetChanged();
        if(alertAdapter.listener != null) ((AlertListSelectionListener) alertAdapter.listener).onSelectionChanged(alertAdapter.selectedIds);
        // Edit mode replaces the normal title bar with the edit bar, and leaving it swaps them
        // back.
        if(isEditMode){
            titleBar.setVisibility(View.GONE);
            editTitleBar.setVisibility(View.VISIBLE);
        }

        else{
            titleBar.setVisibility(View.VISIBLE);
            editTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a press outside edit mode closes the screen.
        if(alertAdapter.editMode){
            setEditMode(false);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alert_list_edit);
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        editMenuItem =
                new TitleBar.TitleButtonInfo(
                        new TitleBar.IconInfo(R.drawable.ic_vector_edit),
                        new TitleBar.TitleTextInfo(R.string.edit), new AlertListSelectAllBarListener(this));
        // Hidden until a cursor with rows arrives through swapCursor.
        editMenuItem.visible = false;
        buttons.add(editMenuItem);
        buttons.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TitleTextInfo(R.string.settings), new AlertListOpenSettingBarListener(this)));

        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        titleBar.buttons = buttons;
        configurer.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_break_in_alerts));
        configurer.setBackButton(new AlertListCloseClickListener(this));
        configurer.apply();

        ThinkRecyclerView recyclerView = findViewById(R.id.trv_break_in_alerts);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        View emptyView = findViewById(R.id.ll_empty_view);
        recyclerView.setEmptyView(emptyView);
        alertAdapter = new BreakInAlertCursorAdapter(null);
        recyclerView.setAdapter(alertAdapter);
        // setEditMode casts this listener to AlertListSelectionListener, so it must stay of that
        // type.
        alertAdapter.listener = new AlertListSelectionListener(this);

        editTitleBar = findViewById(R.id.rl_edit_title_bar);

        View turnOffEditModeButton = findViewById(R.id.iv_turn_off_edit);
        turnOffEditModeButton.setOnClickListener(new AlertListClearSelectionClickListener(this));

        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new AlertListDeleteClickListener(this));

        selectedCountText = findViewById(R.id.tv_selected_count);

        selectAllCheckBox = findViewById(R.id.cb_select);
        selectAllCheckBox.setCheckState(2);
        selectAllCheckBox.setOnClickListener(new AlertListSelectAllClickListener(this));

        // Called last, so all views and the adapter exist before the presenter is asked to start,
        // since its callbacks use them.
        getPresenter().showLoadingProgress();
    }

    @Override
    public void onDestroy() {
        // Detaches the cursor from the adapter before the activity is destroyed.
        alertAdapter.swapCursor(null);
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Confirms removal of a single alert. The alert_id, position and photo_path arguments, with
     * defaults of 0, 0 and null, are passed to the presenter's showAppInfo; cancel only closes the
     * dialog.
     */
    public static class DeleteAlertDialogFragment extends AlertDialogFragment<BreakInAlertListActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.confirm);
            builder.messageResId = R.string.dialog_content_confirm_delete_break_in_alert;
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle arguments = getArguments();
                    long alertId = arguments.getLong("alert_id", 0L);
                    int position = arguments.getInt("position", 0);
                    String photoPath = arguments.getString("photo_path");
                    BreakInAlertListActivity activity = (BreakInAlertListActivity) getActivity();
                    activity.getPresenter().showAppInfo(alertId, photoPath, position);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
    }

    /**
     * Confirms removal of the selected alerts. When every row is selected, for example 5 of 5, it
     * calls hideLoadingProgress; otherwise, for example 3 of 5, it passes the selected ids to
     * showAppIcons.
     */
    public static class ClearAlertsDialogFragment extends AlertDialogFragment<BreakInAlertListActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.confirm);
            builder.messageResId = R.string.dialog_content_confirm_clear_break_in_alerts;
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BreakInAlertListActivity activity = (BreakInAlertListActivity) getActivity();
                    if(activity.alertAdapter.selectedIds.size() == activity.alertAdapter.getItemCount()){
                        activity.getPresenter().hideLoadingProgress();
                    }else{
                        activity.getPresenter().showAppIcons(activity.alertAdapter.selectedIds);
                    }

                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
    }
}
