/*
 * Shows the files of one media group, lets the user select and clean them after a confirmation
 * dialog, and exports selected images and videos to the media store. start() puts the group in
 * JunkDataHolder under SESSION_ITEM_KEY, and onCreate reads it back there. Types 1, 2 and 7 use
 * the grouped grid JunkAdapter and every other type uses the linear WhatsAppJunkAdapter. isGrouped
 * decides which adapter every later step reads. The adapters report each selection change through
 * ActivityListener. That listener keeps selectedSize and the clean and export buttons in step, and
 * the confirm dialog passes the selection to the presenter.
 */
package com.jalmetix.boost.whatsappcleaner.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.R;
import app.util.MediaFileUtils;
import app.ui.activity.BaseTaskResultActivity;
import com.jalmetix.boost.mireria.ui.activity.CleanCommonDialogActivity;
import app.share.files.MediaFileScanner;
import app.cleaner.data.JunkScanner;
import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;
import app.whatsapp.model.MediaFile;
import app.whatsapp.model.MediaGroup;
import app.cleaner.listeners.JunkMessageCloseListener;
import app.cleaner.listeners.JunkMessageStartListener;
import app.cleaner.ui.adapter.JunkAdapter;
import app.cleaner.ui.adapter.WhatsAppJunkAdapter;
import app.cleaner.view.MireRiaView;
import app.cleaner.view.JunkScanView;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerJunkMessagePresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import core.ui.anim.ScanItemAnimator;
import app.util4.JunkDataHolder;
import app.util4.TextFormats;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Set;

@PresenterBinding(WhatsAppCleanerJunkMessagePresenter.class)
public class WhatsAppCleanerJunkMessageActivity extends BaseTaskResultActivity<MireRiaView> implements JunkScanView {
    public static final Logger LOG = Logger.forClass(WhatsAppCleanerJunkMessageActivity.class);

    /**
     * start() writes the group under this key and onCreate reads it back, so both must use the
     * same string.
     */
    private static final String SESSION_ITEM_KEY = "whatsappjunkmessage://junk_item";
    /**
     * The caller's intent extra. The value 1 shows the select-all row and makes getLabel return a
     * label, and a missing extra reads as 0.
     */
    private static final String KEY_SOURCE_FROM = "source_from";

    public ProgressBar progressBar;
    public ThinkRecyclerView recyclerView;
    public Button exportButton;
    public Button cleanButton;

    public View loadingView;
    /**
     * The group handed over by start(). Its type picks the title, the empty-list message, whether
     * export is shown and which adapter is built.
     */
    public MediaGroup mediaGroup;
    /**
     * True for types 1, 2 and 7. In the code here, only the adapter that matches this flag is ever
     * created, so the other adapter field stays null.
     */
    public boolean isGrouped = false;

    public View emptyView;
    /**
     * The selected byte count, written by ActivityListener on each selection change and passed to
     * the confirm dialog as its size.
     */
    public long selectedSize;
    public JunkAdapter junkAdapter;
    public WhatsAppJunkAdapter whatsAppAdapter;
    public int sourceFrom;
    /**
     * Count and size travel in the fragment arguments rather than fields, so they are still there
     * when the framework recreates the dialog.
     */
    public static class ConfirmCleanDialogFragment extends AlertDialogFragment<WhatsAppCleanerJunkMessageActivity> {

        public static ConfirmCleanDialogFragment newInstance(int count, long size) {
            ConfirmCleanDialogFragment fragment = new ConfirmCleanDialogFragment();
            Bundle args = new Bundle();
            args.putInt("count", count);
            args.putLong("size", size);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int count = args.getInt("count");
            long size = args.getLong("size");

            View view = View.inflate(getContext(), R.layout.dialog_confirm_clean_similar_photos, null);
            TextView selectedTextView = view.findViewById(R.id.tv_selected_count_desc);
            TextView totalSizeTextView = view.findViewById(R.id.tv_total_size_desc);
            TextView remindTextView = view.findViewById(R.id.tv_remind);
            selectedTextView.setText(getString(R.string.desc_selected_files_count, count));
            totalSizeTextView.setText(getString(R.string.desc_total_size_of_photos, TextFormats.formatFileSize(size)));
            remindTextView.setText(R.string.desc_cleaned_files_in_recycle_bin_duration);

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_clean);
            builder.customView = view;
            // getActivity() returns null once the fragment is detached, so the click does nothing
            // then. Otherwise it hands every group, plus the selection from the adapter that
            // isGrouped selects, to the presenter's onJunkCleaned.
            builder.setPositiveButton((int) R.string.clean, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WhatsAppCleanerJunkMessageActivity activity = (WhatsAppCleanerJunkMessageActivity) getActivity();
                    if (activity != null) {
                        if (activity.isGrouped) {
                            // The cast goes through a raw List because the adapter's group list is
                            // not typed as List<JunkGroup>.
                            activity.getPresenter().onJunkCleaned((List<JunkGroup>) (List) activity.junkAdapter.expandableGroupList.groups, activity.junkAdapter.getSelectedItems());
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            AnalyticsTracker.EventParams.value1Param("imageOrVideo");
                            tracker.sendEvent();
                        } else {
                            activity.getPresenter().onJunkCleaned((List<JunkGroup>) (List) activity.whatsAppAdapter.expandableGroupList.groups, activity.whatsAppAdapter.getAllSelectedFiles());
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            AnalyticsTracker.EventParams.value1Param("files");
                            tracker.sendEvent();
                        }
                    }
                }
            });
            builder.setNegativeButton((int) R.string.cancel, null);
            return builder.create();
        }
    }

    /**
     * One listener instance per activity, handed to each new JunkAdapter in showJunkGroups and
     * showScanResult.
     */
    public final JunkAdapter.JunkListener junkListener = new ActivityListener(this);

    public final WhatsAppJunkAdapter.JunkSelectionListener junkSelectionListener = new JunkAdapterListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_cleaner_junk_message);

        Intent intent = getIntent();
        if (intent != null) {
            sourceFrom = intent.getIntExtra(KEY_SOURCE_FROM, 0);
        }

        selectedSize = 0;
        // If nothing is stored under the key, the activity closes before any view is looked up.
        // Every later step can therefore rely on mediaGroup being non-null.
        mediaGroup = (MediaGroup) JunkDataHolder.getInstance().get(SESSION_ITEM_KEY);
        if (mediaGroup == null) {
            finish();
            return;
        }

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View,
                titleBar.getContext().getString(JunkScanner.getJunkTitleRes(mediaGroup.type)));
        configure.setBackButton(new JunkMessageCloseListener(this));
        configure.apply();

        progressBar = findViewById(R.id.v_progressBar);
        emptyView = findViewById(R.id.v_empty_view);

        TextView emptyMsgView = findViewById(R.id.tv_empty_msg);
        String msg;
        // Types 1 to 5 and 7 get their own empty-list text, with 7 sharing the image text. Any
        // other type, for example 6, gets the general text.
        switch (mediaGroup.type) {
            case 1:
                msg = getString(R.string.desc_no_video_messages_found);
                break;
            case 2:
                msg = getString(R.string.desc_no_image_messages_found);
                break;
            case 3:
                msg = getString(R.string.desc_no_voice_messages_found);
                break;
            case 4:
                msg = getString(R.string.desc_no_audio_messages_found);
                break;
            case 5:
                msg = getString(R.string.desc_no_documents_found);
                break;
            case 7:
                msg = getString(R.string.desc_no_image_messages_found);
                break;
            default:
                msg = getString(R.string.desc_no_whatsapp_junk_files_found);
                break;
        }
        emptyMsgView.setText(msg);

        recyclerView = findViewById(R.id.rv_junk);

        exportButton = findViewById(R.id.btn_export);
        cleanButton = findViewById(R.id.btn_clean);
        loadingView = findViewById(R.id.fl_junk_message_loading);

        // Only image and video groups can be exported
        boolean enableExport = false;
        if (mediaGroup != null &&
                (mediaGroup.type == 1 || mediaGroup.type == 2 || mediaGroup.type == 7)) {
            enableExport = true;
        }

        // Export starts disabled. ActivityListener enables it only while the button is visible and
        // the selection is above zero.
        exportButton.setEnabled(false);
        exportButton.setVisibility(enableExport ? View.VISIBLE : View.GONE);
        exportButton.setOnClickListener(new JunkMessageStartListener(this));

        cleanButton.setText(R.string.clean);
        cleanButton.setEnabled(false);
        // The count comes from the adapter that isGrouped selects, and the size comes from
        // selectedSize as last reported by the listener.
        cleanButton.setOnClickListener(v -> {
            Set<MediaFile> selectedFiles;
            if (this.isGrouped) {
                selectedFiles = junkAdapter.getSelectedItems();
            } else {
                selectedFiles = whatsAppAdapter.getAllSelectedFiles();
            }
            ConfirmCleanDialogFragment.newInstance(selectedFiles.size(), selectedSize)
                    .showHost(WhatsAppCleanerJunkMessageActivity.this, "ConfirmCleanFilesDialogFragment");
            AnalyticsTracker.getInstance().trackEvent("click_clean_in_whatsapp_messages", null);
        });

        View allView = findViewById(R.id.ll_junk_message_all_container);
        // allCheckBox is only looked up here. When sourceFrom is not 1 it stays null, and
        // ActivityListener checks for that.
        if (sourceFrom == 1) {
            allView.setVisibility(View.VISIBLE);
            allCheckBox = findViewById(R.id.cb_junk_message_all);
            allCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Only a touch by the user passes this check. When ActivityListener calls
                // setChecked to sync the box, the change does not select or clear every item
                // again.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (junkAdapter != null) {
                    junkAdapter.selectAll(isChecked);
                }
                if (whatsAppAdapter != null) {
                    whatsAppAdapter.setAllChecked(isChecked);
                }
            });
        } else {
            allView.setVisibility(View.GONE);
        }
        List<MediaFile> file = mediaGroup.files;
        // isGrouped is set before the presenter call. showJunkGroups, showScanResult and the click
        // handlers all read it to choose an adapter.
        isGrouped = mediaGroup.type == 2 || mediaGroup.type == 1 || mediaGroup.type == 7;
        getPresenter().onItemsDeleted(file);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelExport cancels a running export. AsyncTask then skips onPostExecute, so the export
        // cannot touch this activity's views after it is destroyed.
        cancelExport();
    }

    @Override
    public void showJunkGroups(List<JunkGroup> scannedJunkList) {
        progressBar.setVisibility(View.GONE);
        if (isGrouped) {
            junkAdapter = new JunkAdapter(this, scannedJunkList, mediaGroup.type);
            junkAdapter.junkListener = junkListener;
            // The grouped list is a three-column grid. Header rows fill the whole row and each
            // file takes one cell.
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Group headers take the full row
                    boolean isGroup = false;
                    try {
                        // Rows whose expandable position has type 2 span all 3 columns. If the
                        // lookup throws, for example for a position outside the list, the row
                        // takes one cell.
                        if (junkAdapter.expandableGroupList.getExpandableListPosition(position).type == 2) {
                            isGroup = true;
                        }
                    } catch (Exception e) {
                        // treated as a single cell
                    }
                    return isGroup ? layoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(junkAdapter);
            // bindEmptyView is given the same adapter, so the empty view follows that adapter's
            // contents.
            recyclerView.bindEmptyView(emptyView, junkAdapter);

            ScanItemAnimator itemAnimator = new ScanItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);
            junkAdapter.collapseUnexpandedGroups();
            junkAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            whatsAppAdapter = new WhatsAppJunkAdapter(scannedJunkList, mediaGroup.type);
            whatsAppAdapter.listener = this.junkSelectionListener;
            recyclerView.setAdapter(whatsAppAdapter);
            recyclerView.bindEmptyView(emptyView, whatsAppAdapter);
            recyclerView.setItemAnimator(new ScanItemAnimator());
            whatsAppAdapter.refreshCheckStates();
            whatsAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showScanningPath(String path) {
        LOG.debug("==> showGroupMessagesStart " + path);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showScanResult(List<JunkGroup> scannedGroups, long totalSelectedSize) {
        LOG.debug("==> showCleanComplete");
        // A dialog shows the cleaned size first. Then a new adapter for the remaining groups
        // replaces the old one. The layout manager and animator set in showJunkGroups are kept.
        CleanCommonDialogActivity.start(this, getString(R.string.text_junk_cleaned_size, MediaFileScanner.getInstance().formatSize(totalSelectedSize)), "NB_ResidualMireRiaDialog", false);
        if (isGrouped) {
            junkAdapter = new JunkAdapter(this, scannedGroups, mediaGroup.type);
            junkAdapter.junkListener = junkListener;
            recyclerView.setAdapter(junkAdapter);
            recyclerView.bindEmptyView(emptyView, junkAdapter);
            junkAdapter.collapseUnexpandedGroups();
            junkAdapter.notifyDataSetChanged();
            // Totals are recomputed for the new adapter after it is bound and refreshed.
            junkAdapter.refreshTotalSize();
            return;
        }
        whatsAppAdapter = new WhatsAppJunkAdapter(scannedGroups, mediaGroup.type);
        whatsAppAdapter.listener = this.junkSelectionListener;
        recyclerView.setAdapter(whatsAppAdapter);
        recyclerView.bindEmptyView(emptyView, whatsAppAdapter);
        whatsAppAdapter.refreshCheckStates();
        whatsAppAdapter.notifyDataSetChanged();
        whatsAppAdapter.recalculateTotalSize();
    }

    public static void start(Activity activity, MediaGroup mediaGroup, int sourceFrom) {
        // The group must be stored before the activity starts, because onCreate finishes at once
        // if the key holds nothing.
        JunkDataHolder.getInstance().dataMap.put(SESSION_ITEM_KEY, mediaGroup);
        Intent intent = new Intent(activity, WhatsAppCleanerJunkMessageActivity.class);
        intent.putExtra(KEY_SOURCE_FROM, sourceFrom);
        activity.startActivity(intent);
    }

    @Override
    public String getLabel() {
        // A label is returned only for sourceFrom 1, and null for every other source.
        if (sourceFrom == 1) {
            return "we_chat_clean";
        }
        return null;
    }

    /**
     * Copies each selected file into the media store off the main thread. Type 1 goes through
     * MediaFileUtils.copyFileToMediaStore, and types 2 and 7 go through
     * MediaStore.Images.Media.insertImage. Any other type copies nothing, and null entries are
     * skipped.
     */
    public static class ExportTask extends AsyncTask<Void, Void, Void> {
        public ExportCallback callback;
        public ContentResolver resolver;
        public Set<MediaFile> files;
        public int type;
        /**
         * Set when insertImage returns null or the file is not found. It decides whether
         * onPostExecute shows the success toast.
         */
        private boolean exportFailed;

        /**
         * Declares no methods. onPreExecute and onPostExecute cast the callback to
         * JunkMessageStartListener.ExportListener to reach the activity, so a callback of any
         * other class throws ClassCastException there.
         */
        public interface ExportCallback {

        }

        public ExportTask(ContentResolver resolver, int type, Set<MediaFile> files, ExportCallback callback) {
            this.resolver = resolver;
            this.type = type;
            this.files = files;
            this.callback = callback;
        }

        @Override
        public Void doInBackground(Void... params) {
            if (resolver != null && this.files != null) {
                for (MediaFile file : this.files) {
                    if (file == null) {
                        continue;
                    }
                    if (this.type == 1) {
                        MediaFileUtils.copyFileToMediaStore(resolver, file.name, file.path);
                    } else if (this.type == 2 || this.type == 7) {
                        try {
                            if (MediaStore.Images.Media.insertImage(resolver, file.path, file.name, null) == null) {
                                exportFailed = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            exportFailed = true;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (this.callback != null) {
                // This runs on the main thread before doInBackground, so the loading overlay is
                // visible for the whole copy.
                View loadingView = ((JunkMessageStartListener.ExportListener) this.callback).listener.activity.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                JunkMessageStartListener.ExportListener listener = (JunkMessageStartListener.ExportListener) this.callback;
                View loadingView = listener.listener.activity.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // After a failure the overlay is only hidden and no message is shown.
                if (!exportFailed) {
                    final Toast toast = Toast.makeText(listener.listener.activity, R.string.export_successfully, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 refreshes junkAdapter, which exists only in grouped mode. Other codes go
        // to the base class.
        if (requestCode == 0) {
            this.junkAdapter.notifyDataSetChanged();
            this.junkAdapter.refreshTotalSize();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ExportTask exportTask;

    public AppCompatCheckBox allCheckBox;

    /**
     * cancel(true) may interrupt the background copy. Clearing the field afterwards makes repeated
     * calls, such as the one in onDestroy, do nothing.
     */
    public final void cancelExport() {
        if (this.exportTask != null) {
            if (!this.exportTask.isCancelled()) {
                this.exportTask.cancel(true);
            }
            this.exportTask = null;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Listener for the grouped adapter. It mirrors the selected byte count into the clean button
     * and the select-all box.
     */
    public static class ActivityListener implements JunkAdapter.JunkListener {
        public final WhatsAppCleanerJunkMessageActivity activity;

        public ActivityListener(WhatsAppCleanerJunkMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectionChanged(long totalSelectedSize, boolean allSelected) {
            LOG.debug("Selected " + totalSelectedSize);

            activity.selectedSize = totalSelectedSize;
            if (totalSelectedSize > 0) {
                activity.cleanButton.setEnabled(true);
                activity.cleanButton.setText(activity.getString(R.string.btn_junk_clean_size, TextFormats.formatFileSize(totalSelectedSize)));

                if (activity.exportButton != null && activity.exportButton.getVisibility() == View.VISIBLE) {
                    activity.exportButton.setEnabled(true);
                }
            } else {
                activity.cleanButton.setText(R.string.clean);
                activity.cleanButton.setEnabled(false);

                if (activity.exportButton != null && activity.exportButton.getVisibility() == View.VISIBLE) {
                    activity.exportButton.setEnabled(false);
                }
            }

            if (activity.allCheckBox != null && activity.allCheckBox.isChecked() != allSelected) {
                activity.allCheckBox.setChecked(allSelected);
            }
        }
    }

    /**
     * Listener for the message list adapter; it does what ActivityListener does.
     */
    public static class JunkAdapterListener extends ActivityListener implements WhatsAppJunkAdapter.JunkSelectionListener {
        public JunkAdapterListener(WhatsAppCleanerJunkMessageActivity activity) {
            super(activity);
        }
    }
}
