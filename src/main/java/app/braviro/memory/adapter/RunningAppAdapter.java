/*
 * Shows running apps as checkable rows with an icon, a label, a process count and a formatted size
 * value, optionally preceded by one extra view at position 0. selectedApps holds the checked apps
 * and sets each row's checkbox. A row tap passes the adapter position to SelectableAdapter's
 * refreshItemSelection, and isSelectable toggles membership in selectedApps. When hasFooter is
 * true, each adapter position past 0 maps to runningApps index position - 1; binding, ids, clicks
 * and selection all apply that shift.
 */
package app.braviro.memory.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;

import app.IdRes;
import app.LayoutRes;
import app.PluralResources;
import app.util.CommonUtils;
import app.selection.SelectableAdapter;
import app.config.JalmeTixManager;
import app.util4.TextFormats;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RunningAppAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

	/**
	 * Set of checked apps; CleanMemoryClickListener copies it when cleaning starts.
	 */
	public Set<RunningApp> selectedApps;
	public boolean isSelectionLimited;
	public boolean hasFooter = false;
	public List<RunningApp> runningApps;
	public Activity context;


	public RunningAppAdapter(Activity context) {
		this.context = context;
		this.selectedApps = new HashSet<>();
		this.setHasStableIds(true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == ITEM_TYPE_FOOTER) {
			// The extra row wraps footerView instead of inflating a layout, so footerView must be
			// set before hasFooter is turned on.
			return new FooterViewHolder(footerView);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_running_app, parent, false);
		return new RunningAppViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemType = getItemViewType(position);
		if (itemType == ITEM_TYPE_FOOTER) {
			return;
		}

		// With the extra view present, adapter position 3 reads runningApps index 2.
		RunningApp runningApp = runningApps.get(hasFooter ? position - 1 : position);
		RunningAppViewHolder runningAppViewHolder = (RunningAppViewHolder) holder;
		CommonUtils.getActivityRequests(context).load(runningApp).into(runningAppViewHolder.iconView);
		runningAppViewHolder.nameView.setText(runningApp.label);

		int[] pids = runningApp.pids;
		if (pids == null) {
			runningAppViewHolder.processCountView.setVisibility(View.GONE);
		} else {
			runningAppViewHolder.processCountView.setVisibility(View.VISIBLE);
			int pidCount = pids.length;
			// The count is passed twice, once to pick the plural form and once as the format
			// argument: 3 pids picks the form for 3 and fills in 3.
			runningAppViewHolder.processCountView.setText(context.getResources().getQuantityString(PluralResources.text_running_processes_count, pidCount, pidCount));
		}

		long timestamp = runningApp.timestamp;
		// Zero or negative values hide the size view; positive ones are formatted with
		// TextFormats.formatFileSize.
		if (timestamp <= 0) {
			runningAppViewHolder.sizeView.setVisibility(View.GONE);
		} else {
			runningAppViewHolder.sizeView.setVisibility(View.VISIBLE);
			runningAppViewHolder.sizeView.setText(TextFormats.formatFileSize(timestamp));
		}

		CheckBox checkBox = runningAppViewHolder.checkBox;

		// The checkbox state is recomputed from selectedApps on every bind, since a recycled row
		// still shows its previous row's state.
		checkBox.setChecked(selectedApps.contains(runningApp));
	}


	/**
	 * View wrapped by FooterViewHolder; the owner must set it before the extra row is shown.
	 */
	public View footerView;

	static final int ITEM_TYPE_FOOTER = 1;
	static final int ITEM_TYPE_ITEM = 2;

	@Override
	public int getItemCount() {
		if (runningApps == null) {
			// With no list only the extra view counts, giving 1 with it and 0 without; with a
			// list, 5 apps plus the extra view gives 6.
			return hasFooter ? 1 : 0;
		}

		return runningApps.size() + (hasFooter ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// The extra view is always at position 0; every other position is an app row.
		if (hasFooter && position == 0) {
			return ITEM_TYPE_FOOTER;
		}

		return ITEM_TYPE_ITEM;
	}

	@Override
	public long getItemId(int position) {
		// Ids are package name hashes, which the stable ids turned on in the constructor rely on.
		if (!hasFooter) {
			String packageName = runningApps.get(position).packageName;
			return packageName.hashCode();
		}

		if (position == 0) {
			// Fixed id for the extra view at position 0
			return -2137403731;
		}

		String packageName = runningApps.get(position - 1).packageName;
		return packageName.hashCode();
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}

	public RunningAppItemClickListener itemClickListener;


	public interface RunningAppItemClickListener {
	}

	public class RunningAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView iconView;
		public TextView nameView;
		public TextView processCountView;
		public TextView sizeView;
		public CheckBox checkBox;

		public RunningAppViewHolder(View itemView) {
			super(itemView);

			iconView = itemView.findViewById(IdRes.iv_app_icon);
			nameView = itemView.findViewById(IdRes.tv_app_name);
			processCountView = itemView.findViewById(IdRes.tv_process_count);
			sizeView = itemView.findViewById(IdRes.tv_size);
			checkBox = itemView.findViewById(IdRes.cb_select);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			if (itemClickListener != null && position >= 0 && position < getItemCount()) {
				// The app is looked up here only for the debug log; selection works on the raw
				// adapter position.
				RunningApp runningApp = runningApps.get(hasFooter ? position - 1 : position);
				ScanMemoryActivity.LOG.debug("==> onFileItemClicked, packageName: " + runningApp.packageName);
				JalmeTixManager.getInstance().getListener();
				RunningAppAdapter.this.refreshItemSelection(position);
			}

		}
	}

	@Override
	public boolean hasSelection() {
		if (runningApps == null || runningApps.isEmpty()) {
			return false;
		}

		// Returns false when there are no apps; otherwise it adds every running app to
		// selectedApps and returns true.
		selectedApps.addAll(runningApps);
		return true;
	}

	@Override
	public boolean isSelectable(int position) {
		if (runningApps == null || runningApps.isEmpty()) {
			return false;
		}

		// position is an adapter position, shifted down by one when the extra view is present, so
		// it must point at an app row.
		RunningApp runningApp = runningApps.get(hasFooter ? position - 1 : position);
		// Toggles membership: a selected app is removed and an unselected one added; the result is
		// true whenever the list is non-empty.
		if (selectedApps.contains(runningApp)) {
			selectedApps.remove(runningApp);
		} else {
			selectedApps.add(runningApp);
		}
		return true;
	}


}
