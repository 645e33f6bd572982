/*
 * Shows groups of duplicate files, lets the user pick which copies to delete, and hands the picked
 * set to the bound presenter. onCreate builds the title bar, the delete button and the list, then
 * calls the presenter. The presenter answers through the view callbacks. hideLoading shows a
 * scanning overlay. setFileFilter takes the scan result: it fills the adapter, preselects files
 * and reveals the selection and delete buttons. Each selection change reaches the delete button
 * through the adapter listener. The nested dialog fragments call back into the static helpers to
 * change the selection or start deletion. An interstitial ad is loaded on create, can take over
 * the back press, and is destroyed with the activity.
 */
package com.jalmetix.boost.duplicatefiles.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.R;
import app.reminder.AdLoader;
import com.jalmetix.boost.elvifen.model.FileInfo;
import app.ui.activity.BaseActivity;
import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.jalmetix.boost.common.util.StringUtils;
import app.duplicatefiles.model.DuplicateGroup;
import app.duplicatefiles.model.DuplicateScanResult;
import app.duplicatefiles.ui.adapter.DuplicateFilesAdapter;
import app.elvifen.ui.view.ElviFenBaseView;
import app.elvifen.ui.view.ElviFenPresenter;
import com.jalmetix.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import app.util4.DensityUtils;
import app.util4.TextFormats;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@PresenterBinding(DuplicateFilesMainPresenter.class)
public class DuplicateFilesMainActivity extends BaseActivity<ElviFenPresenter> implements ElviFenBaseView {
    public static final Logger LOG = Logger.create(DuplicateFilesMainActivity.class.getSimpleName());

    public TitleBar mTitleBar;

    public View mPreparingView;
    public ScanAnimationView mScanView;
    public TextView mPreparingDescView;
    public DuplicateFilesAdapter mDuplicateFilesAdapter;

    public VerticalRecyclerViewFastScroller mRecyclerViewFastScroller;
    public Button mDeleteButton;

    /**
     * Kept as a field because it starts hidden and setFileFilter makes it visible once a scan
     * result exists.
     */
    public TitleBar.TitleButtonInfo mFilterMenuItem;

    /**
     * Delay before the preparing description is shown.
     */
    private static final long SHOW_PROGRESS_DESC_DELAY_MILLS = 8000;

    /**
     * The life cycle is split across the activity: loaded in onCreate, offered on back press,
     * destroyed in onDestroy.
     */
    public AdLoader mInterstitialAdManager;

    public DuplicateFilesMainActivity() {
        // Built in the constructor so it already exists when onCreate calls load.
        mInterstitialAdManager = new AdLoader(this, "I_DuplicateFilesCleanerMain");
    }

    /**
     * The index follows the option order of FilterDialogFragment: 0 delegates to the adapter's
     * selectDuplicatesOnly, 1 selects all but the last file of each group, 2 selects everything,
     * and any other value deselects everything.
     */
    public static void applySelectionOption(DuplicateFilesMainActivity activity, int index) {
        if (index == 0) {
            activity.mDuplicateFilesAdapter.selectDuplicatesOnly();
            activity.mDuplicateFilesAdapter.notifyDataSetChanged();
        } else if (index == 1) {
            DuplicateFilesAdapter adapter = activity.mDuplicateFilesAdapter;
            for (int i = 0, groupCount = adapter.getGroupCount(); i < groupCount; i++) {
                DuplicateGroup group = (DuplicateGroup) adapter.getGroup(i);
                group.selectedFiles.clear();
                // Walks backwards from the second-to-last entry, so only the last file of each
                // group stays unselected. For files [a, b, c], j runs 1 then 0, which selects b
                // and a and keeps c. A one-file group starts at j = -1 and selects nothing.
                for (int j = group.files.size() - 2; j >= 0; j--) {
                    group.selectedFiles.add(group.files.get(j));
                }
            }
            adapter.updateSelectionStats();
            activity.mDuplicateFilesAdapter.notifyDataSetChanged();
        } else if (index == 2) {
            DuplicateFilesAdapter adapter = activity.mDuplicateFilesAdapter;
            for (int i = 0, groupCount = adapter.getGroupCount(); i < groupCount; i++) {
                DuplicateGroup group = (DuplicateGroup) adapter.getGroup(i);
                // There is no clear first; every file of every group is added to the current
                // selection, then the totals are recomputed.
                group.selectedFiles.addAll(group.files);
            }
            adapter.updateSelectionStats();
            activity.mDuplicateFilesAdapter.notifyDataSetChanged();
        } else {
            DuplicateFilesAdapter adapter = activity.mDuplicateFilesAdapter;
            for (int i = 0, groupCount = adapter.getGroupCount(); i < groupCount; i++) {
                DuplicateGroup duplicateGroup = (DuplicateGroup) adapter.getGroup(i);
                duplicateGroup.selectedFiles.clear();
            }
            // The totals are zeroed directly here instead of through updateSelectionStats as the
            // other branches do, and then updateActionButton is called.
            adapter.selectedCount = 0;
            adapter.selectedSize = 0;
            adapter.updateActionButton();
            activity.mDuplicateFilesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gathers the selected files of all groups into a HashSet, so a file selected in two groups is
     * passed once, going by FileInfo equality. The set is then handed to the presenter's
     * showFilesToDelete.
     */
    public static void deleteDuplicateFiles(DuplicateFilesMainActivity activity) {
        ElviFenPresenter presenter = activity.getPresenter();

        DuplicateFilesAdapter adapter = activity.mDuplicateFilesAdapter;
        Set<FileInfo> resultSet = new HashSet<>();

        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            resultSet.addAll(((DuplicateGroup) adapter.getGroup(i)).selectedFiles);
        }

        presenter.showFilesToDelete(resultSet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_duplicate_files);

        mTitleBar = findViewById(R.id.title_bar);

        List<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();

        // The selection button is hidden until a scan result arrives, because before that there is
        // nothing to select.
        mFilterMenuItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_filter),
                new TitleBar.TitleTextInfo(R.string.selection), this::showFilterDialog);
        mFilterMenuItem.visible = false;
        buttons.add(mFilterMenuItem);

        TitleBar.Configurer configure = mTitleBar.getConfigure();
        StringUtils.configureTitle(mTitleBar, R.string.title_duplicate_files_cleaner, configure, TitleBar.TitleMode.View);
        mTitleBar.buttons = buttons;
        mTitleBar.setTitleMode(TitleBar.TitleMode.View);
        configure.setBackButton((view) -> onBackPressed());
        configure.apply();

        mPreparingView = findViewById(R.id.rl_preparing);
        mScanView = mPreparingView.findViewById(R.id.preparing_scan_view);
        mPreparingDescView = mPreparingView.findViewById(R.id.tv_preparing_desc);

        mDeleteButton = findViewById(R.id.btn_delete);
        // Tapping opens a confirmation dialog rather than deleting. The enabled state and label
        // are kept up to date by showFileList and the adapter listener.
        mDeleteButton.setOnClickListener(this::showDeleteConfirmDialog);

        ThinkRecyclerView recyclerView = findViewById(R.id.rv_files);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDuplicateFilesAdapter = new DuplicateFilesAdapter(this);
        // The listener must be attached before data arrives, because it drives the delete button
        // and the open-file dialog.
        mDuplicateFilesAdapter.listener = mItemListener;
        recyclerView.setAdapter(mDuplicateFilesAdapter);
        // The empty view is bound to this adapter, so it reflects the adapter's contents.
        recyclerView.bindEmptyView(findViewById(R.id.v_empty_view), mDuplicateFilesAdapter);

        mRecyclerViewFastScroller = findViewById(R.id.fast_scroller);
        // The fast scroller is wired only when the layout provides it, and scroll events are
        // forwarded so it follows the list.
        if (mRecyclerViewFastScroller != null) {
            mRecyclerViewFastScroller.setRecyclerView(recyclerView);
            mRecyclerViewFastScroller.setTimeout(1000);
            recyclerView.addOnScrollListener(mRecyclerViewFastScroller.getOnScrollListener());
        }

        // The presenter is called only after every view and the adapter exist, since its view
        // callbacks write straight into them.
        getPresenter().confirmDeletion();

        // Loading starts at creation so an ad may already be ready by the time the user presses
        // back.
        mInterstitialAdManager.load();
    }

    @Override
    public void onDestroy() {
        mInterstitialAdManager.destroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If an ad is shown, the back press is consumed and the activity stays open.
        if (mInterstitialAdManager.showIfLoaded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            getPresenter().showEmptyState();
        } else {
            finish();
        }
    }

    @Override
    public void updateProgress(int groupCount, long totalSize) {
        LOG.d("Found " + groupCount + " files, total size : " + TextFormats.formatFileSize(totalSize));
    }

    @Override
    public void hideLoading() {
        mPreparingView.setVisibility(View.VISIBLE);
        mScanView.startAnimation();

        // The runnable is posted on the description view so setFileFilter can remove it; if
        // results arrive within 8 seconds, the description never appears.
        mPreparingDescView.postDelayed(mHidePreparingDescRunnable, SHOW_PROGRESS_DESC_DELAY_MILLS);
    }

    public void showDeleteConfirmDialog(View view) {
        new ConfirmDeleteDialogFragment().showHost(this, "ConfirmDeleteDuplicateFilesDialogFragment");
    }

    /**
     * Despite the name, this makes the description visible. It runs only if it is still queued
     * when the delay ends.
     */
    public final Runnable mHidePreparingDescRunnable = new Runnable() {
        @Override
        public void run() {
            mPreparingDescView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showFileList(List<DuplicateGroup> list) {
        DuplicateFilesAdapter adapter = mDuplicateFilesAdapter;
        adapter.mGroups.clear();
        if (list != null) {
            adapter.mGroups.addAll(list);
        }
        adapter.updateItemCount();
        adapter.updateSelectionStats();
        adapter.notifyDataSetChanged();

        // This matches onUpdateActionButton: a selected size of zero or less disables the button
        // with a plain label, and any positive size puts the formatted size in the label.
        if (mDuplicateFilesAdapter.selectedSize <= 0) {
            mDeleteButton.setEnabled(false);
            mDeleteButton.setText(getString(R.string.delete));
        } else {
            mDeleteButton.setEnabled(true);
            mDeleteButton.setText(getString(R.string.text_btn_delete_size, TextFormats.formatFileSize(mDuplicateFilesAdapter.selectedSize)));
        }

        AnalyticsTracker.getInstance().checkInitialized();
    }

    /**
     * The signature fits the title-button click callback; the view, button and index are not used.
     */
    public void showFilterDialog(View view, TitleBar.TitleButtonInfo titleButtonInfo, int index) {
        new FilterDialogFragment().showHost(this, "FilterDialogFragment");
    }

    @Override
    public void setFileFilter(DuplicateScanResult duplicateScanResult) {
        mFilterMenuItem.visible = true;
        mTitleBar.refreshModeViews();
        mScanView.stopAnimation();

        mPreparingView.setVisibility(View.GONE);
        mPreparingDescView.removeCallbacks(mHidePreparingDescRunnable);

        DuplicateFilesAdapter adapter = mDuplicateFilesAdapter;
        List<DuplicateGroup> groups = duplicateScanResult.groups;
        adapter.mGroups.clear();
        if (groups != null) {
            adapter.mGroups.addAll(groups);
        }
        adapter.updateItemCount();
        adapter.updateSelectionStats();

        // This default selection is the same action as option 0 of the selection dialog, which is
        // why that option's toast text follows.
        mDuplicateFilesAdapter.selectDuplicatesOnly();

        List<DuplicateGroup> groups2 = duplicateScanResult.groups;
        if (groups2 != null && !groups2.isEmpty()) {
            // The toast appears only when at least one group was found.
            Toast.makeText(DuplicateFilesMainActivity.this, getString(R.string.toast_keep_newest), Toast.LENGTH_LONG).show();
        }

        mDuplicateFilesAdapter.notifyDataSetChanged();

        mDeleteButton.setVisibility(View.VISIBLE);

        // The fast scroller is enabled only when the adapter counts at least 30 items, so 29 items
        // leave it unused and 30 turn it on.
        mRecyclerViewFastScroller.setInUse(mDuplicateFilesAdapter.mItemCount >= 30);
    }

    /**
     * Connects adapter events to the screen: tapping a file opens a dialog showing its path, and
     * selection changes update the delete button.
     */
    public final DuplicateFilesAdapter.AdapterListener mItemListener = new DuplicateFilesAdapter.AdapterListener() {
        @Override
        public void onOpenFile(FileInfo file) {
            OpenFileDialogFragment dialogFragment = new OpenFileDialogFragment();
            Bundle args = new Bundle();
            // The file travels as a Parcelable in the fragment arguments under key_file_info, so
            // it is restored when the fragment is recreated.
            args.putParcelable("key_file_info", file);
            dialogFragment.setArguments(args);
            dialogFragment.showHost(DuplicateFilesMainActivity.this, "OpenFileDialogFragment");
        }

        @Override
        public void onUpdateActionButton(int selectedCount, long selectedSize) {
            if (selectedSize <= 0) {
                mDeleteButton.setEnabled(false);
                mDeleteButton.setText(getString(R.string.delete));
            } else {
                mDeleteButton.setEnabled(true);
                mDeleteButton.setText(getString(R.string.text_btn_delete_size, TextFormats.formatFileSize(selectedSize)));
            }
        }
    };

    /**
     * Asks for confirmation before deleting. Only the positive button acts; cancel just dismisses.
     */
    public static final class ConfirmDeleteDialogFragment extends AlertDialogFragment<DuplicateFilesMainActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            //noinspection deprecation
            builder.message = Html.fromHtml(getString(R.string.text_confirm_delete_files));
            builder.setPositiveButton(R.string.delete, this::confirmDelete);
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        public void confirmDelete(DialogInterface dialog, int which) {
            // Deletion goes through the host activity's static helper, which gathers the current
            // selection at the moment of confirming.
            DuplicateFilesMainActivity.deleteDuplicateFiles((DuplicateFilesMainActivity) getActivity());
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            // The context is null when the fragment is detached, so styling is skipped then.
            if (context == null) {
                return;
            }

            AlertDialog alertDialog = (AlertDialog) getDialog();
            // The buttons are looked up in onStart because an AlertDialog creates them only when
            // it is shown.
            Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
        }
    }

    /**
     * Shows the name and path of one file and offers to open it in another app.
     */
    public static final class OpenFileDialogFragment extends AlertDialogFragment<DuplicateFilesMainActivity> {

        public FileInfo fileInfo;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                // This requires the arguments to carry key_file_info; the builder lines below
                // dereference fileInfo.
                fileInfo = args.getParcelable("key_file_info");
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.title = fileInfo.getDisplayName();
            builder.message = getString(R.string.desc_path, fileInfo.filePath);
            builder.setPositiveButton(R.string.view, this::openFile);
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        public void openFile(DialogInterface dialogInterface, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the viewer start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String mimeType = fileInfo.mimeType;
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }

            intent.setDataAndType(Uri.fromFile(new File(fileInfo.filePath)), mimeType);
            // Any failure to start, such as no app handling the type, is logged and reported with
            // a toast instead of crashing the dialog.
            try {
                startActivity(intent);
            } catch (Exception e) {
                LOG.e(e);
                Toast.makeText(getActivity(), this.getString(R.string.toast_failed_open_file), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context == null) {
                return;
            }

            AlertDialog alertDialog = (AlertDialog) getDialog();
            Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
        }
    }

    /**
     * Offers the four selection presets. The option order must match the index handling in
     * applySelectionOption.
     */
    public static class FilterDialogFragment extends AlertDialogFragment<DuplicateFilesMainActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Integer[] optionStringResIdArray = new Integer[]{
                    R.string.desc_keep_newest,
                    R.string.desc_keep_oldest,
                    R.string.select_all,
                    R.string.deselect_all
            };

            // A parallel array: the same index gives the confirmation toast text for the chosen
            // option.
            Integer[] optionResultStringIdArray = new Integer[]{
                    R.string.toast_keep_newest,
                    R.string.toast_keep_oldest,
                    R.string.toast_select_all,
                    R.string.toast_deselect_all
            };

            Context context = getContext();
            FilterAdapter filterAdapter = new FilterAdapter(context, optionStringResIdArray);

            String title = getString(R.string.selection);

            // A divider-less ListView with a 10 dp bottom margin serves as the dialog's custom
            // content.
            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            listView.setAdapter(filterAdapter);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 10.0f));
            listView.setLayoutParams(layoutParams);
            listView.setOnItemClickListener((parent, itemView, position, id) -> applyFilter(optionResultStringIdArray, parent, itemView, position, id));

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.title = title;

            builder.customView = listView;

            return builder.create();
        }

        /**
         * The list position is used directly as the option index. For example, tapping the third
         * row passes 2, which selects all files and shows the select-all toast. onHostChanged is
         * then called with the activity, even when it is null.
         */
        public void applyFilter(Integer[] optionResultStringIdArray, AdapterView parent, View itemView, int index, long id) {
            DuplicateFilesMainActivity activity = ((DuplicateFilesMainActivity) getActivity());
            if (activity != null) {
                DuplicateFilesMainActivity.applySelectionOption(activity, index);
                Toast.makeText(activity, getString(optionResultStringIdArray[index]), Toast.LENGTH_LONG).show();
            }
            this.onHostChanged(activity);
        }

        /**
         * Each item is a string resource id. The -1 layout id passed to the parent is never used,
         * because getView inflates its own row.
         */
        public class FilterAdapter extends ArrayAdapter<Integer> {

            public FilterAdapter(Context context, Integer[] objects) {
                super(context, -1, objects);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A recycled row carries its holder in the tag, so findViewById runs only once per
                // inflated row.
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_file_type_dialog, parent, false);

                    viewHolder = new ViewHolder();
                    viewHolder.titleView = convertView.findViewById(R.id.tv_title);
                    convertView.setTag(viewHolder);
                }

                Integer textResId = getItem(position);
                // The id is turned into text with the fragment's getString, since the array holds
                // resource ids and not strings.
                viewHolder.titleView.setText(getString(textResId));
                return convertView;
            }

            public class ViewHolder {
                public TextView titleView;
            }

        }
    }

}
