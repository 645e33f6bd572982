/*
 * Shows the result of a large-file scan and lets the user narrow it by type, size and age, select
 * entries and delete them. The bound presenter runs the scan and calls back setLoading,
 * hideLoading, showFileList and showScanResult; the activity hands each list to the files adapter
 * and keeps the delete button's label in step with the summed size of the selection. The display
 * moves through three states, a preparing animation, the result layout with the list hidden, then
 * the full list, and the first list is held back so the animation lasts at least four seconds.
 * Nested dialog fragments confirm deletion, show file details, toggle a single selection and pick
 * filters, calling back into static helpers on the host activity.
 */
package com.jalmetix.boost.elvifen.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.main.core.R;
import app.reminder.AdLoader;
import app.elvifen.ElviFenConstants;
import app.elvifen.scan.FileTypeRegistry;
import app.elvifen.adapter.ElviFenAdapter;
import app.blacklist.view.BigFileResultView;
import app.main.core.bigfiles.ui.contract.ScanResultView;
import app.elvifen.ui.contract.ElviFenPresenterContract;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseActivity;
import app.selection.SelectableAdapter;
import app.share.files.MediaFileScanner;
import app.core.Logger;
import app.ads2.AdManager;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.TextFormats;

import com.jalmetix.boost.elvifen.model.FileInfo;
import com.jalmetix.boost.elvifen.ui.presenter.ScanElviFenPresenter;
import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.jalmetix.boost.mireria.ui.activity.CleanCommonDialogActivity;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@PresenterBinding(ScanElviFenPresenter.class)
public class ScanElviFenActivity extends BaseActivity<ElviFenPresenterContract> implements ScanResultView {

    public static final Logger LOG = Logger.create(ScanElviFenActivity.class);

    /**
     * Display states for showState; currentState starts at 0, which matches none of them, so the
     * first showState call always takes effect.
     */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_SCAN_RESULT = 2;
    private static final int STATE_ALL_FILES = 3;

    public View preparingLayout;
    public View scanLayout;

    public TextView typeText;
    public TextView sizeText;
    public TextView timeText;
    /**
     * Indices picked in the size and time filter dialogs, both 0 until changed; each presenter
     * updateProgress call passes the pair.
     */
    public int sizeCategory = 0;
    public int timeCategory = 0;

    public ThinkRecyclerView filesRecyclerView;
    public VerticalRecyclerViewFastScroller fastScroller;
    public Button deleteButton;
    public ScanAnimationView preparingScanView;
    public ElviFenAdapter filesAdapter;

    /**
     * Set when loading starts and read by showFileList to work out how long the preparing
     * animation still has to run.
     */
    public long scanStartTime;
    public Handler handler;
    /**
     * Only the first delivered list drives the state changes; later lists, such as those after a
     * filter change, just refresh the adapter.
     */
    public boolean firstScan = true;
    public int currentState;

    /**
     * Loaded in onCreate, shown on back press and destroyed in onDestroy.
     */
    public AdLoader backPressHelper = new AdLoader(this, "I_ElviFenMain");

    public final SelectableAdapter.SelectionListener selectModifiedListener = new SelectableAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(SelectableAdapter<?> adapter) {
            LOG.debug("==> onSelectModified");
            updateDeleteButton();
        }
    };

    public final ElviFenAdapter.AdapterListener filesListener = new ItemListener(this);

    /**
     * Adapter listener; the adapter opens its dialogs on this activity through it.
     */
    public static class ItemListener implements ElviFenAdapter.AdapterListener {
        public final ScanElviFenActivity activity;

        public ItemListener(ScanElviFenActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Sums the sizes of the selected files, e.g. two selections of 1000 and 2500 bytes give 3500,
     * which formatFileSize turns into the button label; a total of 0, or no list yet, disables the
     * button and shows the plain delete label.
     */
    public final void updateDeleteButton() {
        long filesSize;
        if (filesAdapter.displayFiles == null) {
            filesSize = 0;
        } else {
            filesSize = 0;
            for (FileInfo fileInfo : filesAdapter.selectedFiles) {
                filesSize += fileInfo.fileSize;
            }
        }
        if (filesSize <= 0) {
            deleteButton.setEnabled(false);
            deleteButton.setText(getString(R.string.delete));
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText(getString(R.string.text_btn_delete_size, TextFormats.formatFileSize(filesSize)));
        }
    }

    /**
     * Only opens the confirmation dialog; the files are removed only from that dialog's positive
     * button.
     */
    public void onDeleteClicked(View view) {
        (new ConfirmDeleteDialogFragment()).showHost(this, "ConfirmDeleteDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_big_files);

        List<TitleBar.TitleButtonInfo> titleButtonInfoList = new ArrayList<>();

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(R.string.title_big_files));
        configure.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanElviFenActivity.this.onBackPressed();
            }
        });
        // The title bar gets an empty button list, so it shows only the title and back button once
        // apply runs.
        titleBar.buttons = titleButtonInfoList;
        configure.apply();


        preparingLayout = findViewById(R.id.rl_preparing);
        scanLayout = findViewById(R.id.v_scan);
        preparingScanView = findViewById(R.id.preparing_scan_view);
        filesRecyclerView = findViewById(R.id.rv_files);
        filesRecyclerView.setHasFixedSize(true);
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        LinearLayout typeTopLayout = findViewById(R.id.ll_type);
        LinearLayout sizeTopLayout = findViewById(R.id.ll_size);
        LinearLayout timeTopLayout = findViewById(R.id.ll_time);
        typeText = findViewById(R.id.tv_type);
        sizeText = findViewById(R.id.tv_size);
        timeText = findViewById(R.id.tv_time);
        // Each filter row opens the same dialog class with kind 0 for type, 1 for size and 2 for
        // time, all under one fragment tag.
        typeTopLayout.setOnClickListener(view -> FilterDialogFragment.newInstance(0).showHost(this, "TypeFilterDialogFragment"));
        sizeTopLayout.setOnClickListener(view -> FilterDialogFragment.newInstance(1).showHost(this, "TypeFilterDialogFragment"));
        timeTopLayout.setOnClickListener(view -> FilterDialogFragment.newInstance(2).showHost(this, "TypeFilterDialogFragment"));

        fastScroller = findViewById(R.id.fast_scroller);
        // The delete button and adapter are set up inside this check, so they exist only when the
        // layout has a fast scroller.
        if (fastScroller != null) {
            fastScroller.setRecyclerView(filesRecyclerView);
            fastScroller.setTimeout(1000);
            filesRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

            deleteButton = findViewById(R.id.btn_delete);
            deleteButton.setEnabled(false);
            deleteButton.setOnClickListener(this::onDeleteClicked);

            filesAdapter = new ElviFenAdapter(this);
            filesAdapter.setHasStableIds(true);
            filesAdapter.adapterListener = filesListener;
            // Any change to the selection refreshes the delete button through this listener.
            filesAdapter.listener = selectModifiedListener;
            filesRecyclerView.setAdapter(filesAdapter);

            View emptyView = findViewById(R.id.tv_empty_view);
            filesRecyclerView.bindEmptyView(emptyView, filesAdapter);
        }

        // Created before the presenter starts, since showFileList posts its state changes on it.
        handler = new Handler();

        // Starts the presenter with no saved state; the scan itself begins when the presenter
        // calls setLoading(true).
        getPresenter().performCreate(null);
        backPressHelper.load();

        // Records under the shared preference tag that this screen has been opened.
        ElviFenConstants.elviFenTag.setBoolean(this, "has_entered_big_files", true);
    }

    @Override
    public void onDestroy() {
        backPressHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void showScanResult(Set<FileInfo> selectedFiles, long clenedSize) {
        List<FileInfo> displayFiles = filesAdapter.displayFiles;
        if (displayFiles != null && !displayFiles.isEmpty()) {
            // Removes the deleted entries from the shown list and the full list, then clears the
            // selection and reports the freed size.
            filesAdapter.displayFiles.removeAll(filesAdapter.selectedFiles);
        }
        List<FileInfo> allFiles = filesAdapter.allFiles;
        if (allFiles != null && !allFiles.isEmpty()) {
            filesAdapter.allFiles.removeAll(filesAdapter.selectedFiles);
            // The selection is cleared only when the full list is not empty, and then the adapter
            // and button are refreshed either way.
            filesAdapter.selectedFiles.clear();
        }
        filesAdapter.notifyDataSetChanged();
        updateDeleteButton();

        AdManager.getInstance().showInterstitialAd(this, "I_ElviFenMain");
        // Opens the result screen with the freed size formatted by the media file scanner.
        CleanCommonDialogActivity.start(this, getString(R.string.text_junk_cleaned_size, MediaFileScanner.getInstance().formatSize(clenedSize)),
                "NB_ResidualMireRiaDialog", false);
    }

    /**
     * True asks the presenter for files using the current size and time categories and notes the
     * start time; false closes the screen.
     */
    @Override
    public void setLoading(boolean active) {
        if (active) {
            getPresenter().updateProgress(sizeCategory, timeCategory);
            scanStartTime = SystemClock.elapsedRealtime();
        } else {
            finish();
        }
    }

    @Override
    public void hideLoading() {
        // Switches to the preparing animation only for the first scan and only while the activity
        // is not finishing.
        if (!isFinishing() && firstScan) {
            showState(STATE_PREPARING);
        }
    }

    @Override
    public void showFileList(final List<FileInfo> fileList) {
        if (firstScan) {
            LOG.debug("==> showScanComplete");
            // Example: if the list arrives after 1500 ms, next is 2500, so the result layout shows
            // at 2500 ms and the list at 2700 ms; after 5000 ms next is -1000, so the result
            // layout shows at once and the list 200 ms later.
            long elapsed = SystemClock.elapsedRealtime() - scanStartTime;
            final long scanMinTime = 4000;
            long next = scanMinTime - elapsed;
            if (next <= 0) {
                showState(STATE_SCAN_RESULT);
                handler.postDelayed(() -> showState(STATE_ALL_FILES), 200L);
            } else {
                handler.postDelayed(() -> showState(STATE_SCAN_RESULT), next);
                handler.postDelayed(() -> showState(STATE_ALL_FILES), next + 200L);
            }
            firstScan = false;
        }

        filesAdapter.allFiles = fileList;
        // The shown list is a copy, so filtering it leaves allFiles whole; allFiles is the
        // caller's list itself.
        filesAdapter.displayFiles = new ArrayList<>(filesAdapter.allFiles);
        // Reapplies the adapter's current type filter to the new list.
        filesAdapter.setFilterType(filesAdapter.filterType);
        filesAdapter.notifyDataSetChanged();
        updateDeleteButton();

        // The fast scroller is used only for lists of 30 items or more.
        fastScroller.setInUse(filesAdapter.getItemCount() >= 30);
    }

    /**
     * State 1 shows the preparing layout and starts its animation, state 2 stops it and shows the
     * result layout with the list and button hidden, and any other value shows the list and
     * button.
     */
    public final void showState(int state) {
        // Ignore the same state
        if (currentState == state) {
            return;
        }
        currentState = state;

        if (state == STATE_PREPARING) {
            preparingLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.GONE);

            preparingScanView.startAnimation();
        } else if (state == STATE_SCAN_RESULT) {
            preparingScanView.stopAnimation();
            preparingLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps their layout space, so the screen does not shift
            // when state 3 shows them.
            deleteButton.setVisibility(View.INVISIBLE);
            filesRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            preparingLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);

            deleteButton.setVisibility(View.VISIBLE);
            filesRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // When the ad loader shows its ad, the back press is consumed and the activity stays open.
        if (backPressHelper.showIfLoaded()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Asks before deleting; the positive button passes the host activity to deleteSelectedFiles
     * and cancel does nothing.
     */
    public static final class ConfirmDeleteDialogFragment extends AlertDialogFragment<ScanElviFenActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.app_name);
            builder.message = Html.fromHtml(getString(R.string.text_confirm_delete_files));
            builder.setPositiveButton(R.string.delete, this::onConfirmDelete);
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        public void onConfirmDelete(DialogInterface dialog, int which) {
            deleteSelectedFiles((ScanElviFenActivity) getActivity());
        }

        /**
         * The buttons are recolored in onStart, after the dialog is shown, because AlertDialog
         * creates its buttons only then.
         */
        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            // Returns when the fragment is no longer attached.
            if (context == null) {
                return;
            }

            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
        }
    }

    /**
     * Shows one file's name, relative modification time and size, read from the "key_file_info"
     * argument, and offers to open it.
     */
    public static final class FileInfoDialogFragment extends AlertDialogFragment<ScanElviFenActivity> {

        public FileInfo fileInfo;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                fileInfo = args.getParcelable("key_file_info");
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.title = fileInfo.getDisplayName();
            builder.message = getString(R.string.text_big_file_info,
                    TimeUtils.formatRelativeTimeWithClock(getActivity(), fileInfo.lastModified),
                    TextFormats.formatFileSize(fileInfo.fileSize));
            builder.setPositiveButton(R.string.view, this::onViewFile);
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        public void onViewFile(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the viewer start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String mimeType = fileInfo.mimeType;
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
            intent.setDataAndType(Uri.fromFile(new File(fileInfo.filePath)), mimeType);

            // When no app can open the file or the start fails, the error is logged and a toast is
            // shown instead.
            try {
                startActivity(intent);
            } catch (Exception e) {
                LOG.error(e);
                Toast.makeText(getActivity(), getString(R.string.toast_failed_open_file), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context == null) {
                return;
            }

            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
        }
    }

    /**
     * Confirms toggling one entry's selection; the file and its adapter position come from the
     * "key_file_info" and "key_adapter_position" arguments.
     */
    public static final class ToggleDeleteDialogFragment extends AlertDialogFragment<ScanElviFenActivity> {

        public int adapterPosition;
        public FileInfo fileInfo;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                fileInfo = args.getParcelable("key_file_info");
                adapterPosition = args.getInt("key_adapter_position");
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.title = fileInfo.getDisplayName();
            builder.message = getString(R.string.text_confirm_toggle_delete);
            builder.setPositiveButton(R.string.select, this::onToggleConfirm);
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        public void onToggleConfirm(DialogInterface dialog, int which) {
            ScanElviFenActivity activity = (ScanElviFenActivity) getActivity();
            // Toggles by the position stored when the dialog was built, not by the file itself.
            activity.filesAdapter.toggleSelect(adapterPosition);
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context == null) {
                return;
            }

            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
        }
    }

    /**
     * One dialog class for three filter kinds, chosen by the "filter_type" argument: 0 lists
     * types, 1 sizes and 2 ages, and a tap maps the row position to the value at that index of the
     * matching array.
     */
    public static class FilterDialogFragment extends AlertDialogFragment<ScanElviFenActivity> {

        public static FilterDialogFragment newInstance(int filterType) {
            FilterDialogFragment fragment = new FilterDialogFragment();

            Bundle args = new Bundle();
            args.putInt("filter_type", filterType);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Row position indexes these arrays; e.g. the second row of the type list passes 6 and
            // the fourth passes 1.
            final Integer[] TYPE_INT_ARRAY = {0, 6, 3, 1, 2, 4, 5, 7};
            final Integer[] SIZE_INT_ARRAY = {0, 1, 2, 3, 4};
            final Integer[] TIME_INT_ARRAY = {0, 1, 2, 3, 4, 5};

            Context context = getContext();
            Bundle args = getArguments();
            int filterType = args.getInt("filter_type");

            String title = null;
            FilterAdapter filterAdapter = null;
            // A kind other than 0, 1 or 2 leaves both the adapter and the title null.
            if (filterType == 0) {
                filterAdapter = new FilterAdapter(context, filterType, TYPE_INT_ARRAY);
                title = getString(R.string.type);
            } else if (filterType == 1) {
                filterAdapter = new FilterAdapter(context, filterType, SIZE_INT_ARRAY);
                title = getString(R.string.text_larger_than);
            } else if (filterType == 2) {
                filterAdapter = new FilterAdapter(context, filterType, TIME_INT_ARRAY);
                title = getString(R.string.text_older_than);
            }

            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            listView.setAdapter(filterAdapter);
            // The arrays are handed to the handler so it can turn the tapped position back into
            // the filter value.
            listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(filterType,
                    TYPE_INT_ARRAY, SIZE_INT_ARRAY, TIME_INT_ARRAY, parent, view, position, id));

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.title = title;
            builder.customView = listView;
            return builder.create();
        }

        public void onItemSelected(int filterType, Integer[] typeArr, Integer[] sizeArr, Integer[] timeArr, AdapterView<?> parent, View view, int position, long id) {
            ScanElviFenActivity activity = (ScanElviFenActivity) getActivity();
            if (activity != null) {
                // Does nothing when the host activity is gone.
                if (filterType == 0) {
                    onTypeFilterSelected(activity, typeArr[position]);
                } else if (filterType == 1) {
                    onSizeFilterSelected(activity, sizeArr[position]);
                } else if (filterType == 2) {
                    onTimeFilterSelected(activity, timeArr[position]);
                }
            }

            onHostChanged(activity);
        }

        /**
         * Renders each value as a label for its filter kind; resource -1 is passed because getView
         * inflates its own row layout.
         */
        public class FilterAdapter extends ArrayAdapter<Integer>  {

            public int filterType;

            public FilterAdapter(Context context, int type, Integer[] array) {
                super(context, -1, array);
                filterType = type;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Reuses the holder stored in the recycled row's tag instead of looking up the
                // title view again.
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_file_type_dialog, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.titleView = convertView.findViewById(R.id.tv_title);
                    convertView.setTag(viewHolder);
                }

                if (filterType == 0) {
                    int type = getItem(position);
                    viewHolder.titleView.setText(FileTypeRegistry.getTypeName(getContext(), type));
                } else if (filterType == 1) {
                    int size = getItem(position);
                    viewHolder.titleView.setText(FileTypeRegistry.getSizeLabel(getContext(), size));
                } else if (filterType == 2) {
                    int time = getItem(position);
                    viewHolder.titleView.setText(FileTypeRegistry.getTimeLabel(getContext(), time));
                }

                return convertView;
            }

            public class ViewHolder {
                public TextView titleView;
            }
        }

    }

    /**
     * Passes the adapter's own selection set to the presenter's showFiles, which receives the live
     * set.
     */
    public static void deleteSelectedFiles(ScanElviFenActivity activity) {
        activity.getPresenter().showFiles(activity.filesAdapter.selectedFiles);

        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        AnalyticsTracker.EventParams.countParam(String.valueOf(activity.filesAdapter.selectedFiles.size()));
        tracker.checkInitialized();
    }

    /**
     * The type filter is applied inside the adapter with no new scan, then the button and the type
     * label are refreshed.
     */
    public static void onTypeFilterSelected(ScanElviFenActivity activity, int filterType) {
        LOG.debug("==> onFilterTypeSelected: " + filterType);
        activity.filesAdapter.setFilterType(filterType);
        activity.updateDeleteButton();
        activity.typeText.setText(FileTypeRegistry.getTypeName(activity, filterType));
    }

    /**
     * Stores the size category and asks the presenter for files again with both current
     * categories, the same call setLoading makes to start a scan.
     */
    public static void onSizeFilterSelected(ScanElviFenActivity activity, int sizeType) {
        LOG.debug("==> onSizeCategorySelected: " + sizeType);
        activity.sizeCategory = sizeType;
        activity.sizeText.setText(FileTypeRegistry.getSizeLabel(activity, sizeType));
        activity.getPresenter().updateProgress(activity.sizeCategory, activity.timeCategory);
    }

    /**
     * Same as the size filter, but for the age category.
     */
    public static void onTimeFilterSelected(ScanElviFenActivity activity, int timeType) {
        LOG.debug("==> onTimeCategorySelected: " + timeType);
        activity.timeCategory = timeType;
        activity.timeText.setText(FileTypeRegistry.getTimeLabel(activity, timeType));
        activity.getPresenter().updateProgress(activity.sizeCategory, activity.timeCategory);
    }
}
