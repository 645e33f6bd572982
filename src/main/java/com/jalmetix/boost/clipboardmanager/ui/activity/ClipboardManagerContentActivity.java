/*
 * Shows one clipboard entry in full, with its time and text, plus copy and delete buttons. The
 * screen is opened through start() with the entry passed as a Parcelable extra. Copy and delete
 * act through listener objects, while this activity holds the reuse and delete tasks and the
 * callbacks they report to. onDestroy detaches and cancels any task still held. A finished delete
 * closes the screen.
 */
package com.jalmetix.boost.clipboardmanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseActivity;

import app.clipboard.task.DeleteClipTask;
import app.clipboard.task.ReuseClipTask;

import core.boost.base.clipboardmanager.ui.listener.CopyClickListener;
import core.boost.base.clipboardmanager.ui.listener.DeleteClickListener;
import clipboard.manager.listener.FinishContentClickListener;
import clipboard.manager.listener.SettingsContentTitleBarListener;

import java.util.ArrayList;
import java.util.List;

public class ClipboardManagerContentActivity extends BaseActivity {
    public ClipContent clipContent;
    public ReuseClipTask reuseTask;
    public DeleteClipTask deleteTask;

    /**
     * The entry goes into the intent as a Parcelable under "clip_board_content", the same key
     * onCreate reads.
     */
    public static void start(Activity activity, ClipContent clipContent) {
        Intent intent = new Intent(activity, ClipboardManagerContentActivity.class);
        intent.putExtra("clip_board_content", clipContent);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the entry's text out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(LayoutRes.activity_clipboard_manager_content);

        Intent intent = this.getIntent();
        if(intent != null) {
            clipContent = intent.getParcelableExtra("clip_board_content");
            if (clipContent == null) {
                // A missing entry closes the screen. The return stops onCreate before any view is
                // bound to a null entry.
                finish();
                return;
            }
        }

        TitleBar titleBar = findViewById(IdRes.title_bar);

        List<TitleBar.TitleButtonInfo> titleButtonInfo = new ArrayList<>();
        titleButtonInfo.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(DrawableRes.ic_vector_setting),
                new TitleBar.TitleTextInfo(StringResources.settings), new SettingsContentTitleBarListener(this)));

        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_clipboard_manager));
        configure.setBackButton(new FinishContentClickListener(this));
        titleBar.buttons = titleButtonInfo;
        configure.setTitleStyle(TitleBar.TitleMode.View, 1);
        configure.setBackVisible(TitleBar.TitleMode.View, true);
        configure.apply();

        TextView timeView = findViewById(IdRes.tv_time);
        TextView contentView = findViewById(IdRes.tv_content);
        Button copyButton = findViewById(IdRes.btn_copy);

        Button deleteButton = findViewById(IdRes.btn_delete);

        timeView.setText(TimeUtils.formatRelativeTimeWithClock(this, this.clipContent.timestamp));
        contentView.setText(clipContent.text);

        copyButton.setOnClickListener(new CopyClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    public void onDestroy() {

        // The callback is cleared before cancelling, so a task that is already finishing cannot
        // call back into the destroyed activity. The field is then nulled so the task is no longer
        // held.
        if (this.reuseTask != null) {
            this.reuseTask.callback = null;
            this.reuseTask.cancel(true);
            this.reuseTask = null;
        }
        if (this.deleteTask != null) {
            this.deleteTask.callback = null;
            this.deleteTask.cancel(true);
            this.deleteTask = null;
        }
        super.onDestroy();
    }

    /**
     * Both reuse callbacks are empty, so a reuse task's start and result change nothing on this
     * screen.
     */
    public final ReuseClipTask.ReuseCallback contentListener = new ReuseClipTask.ReuseCallback() {
        @Override
        public void onReuseStart(String taskId) {

        }
        @Override
        public void onResult(boolean success) {

        }
    };

    /**
     * The screen closes after a delete whether or not the delete succeeded.
     */
    public final DeleteClipTask.ClipDeleteCallback taskListener = new DeleteClipTask.ClipDeleteCallback() {
        @Override
        public void onDeleted(boolean success) {

            finish();
        }

        @Override
        public void onStatus(String status) {

        }
    };
}
