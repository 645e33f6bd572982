/*
 * Shows the chosen GameApp entries as a grid where tapping a cell toggles it in the selected set
 * and drag moves reorder the backing list. Each tap goes through handleClick, which checks the
 * position and listener before asking the SelectableAdapter base to refresh that item. Binding
 * then shows a filled or gray check depending on whether the app is in selected. Because selected
 * is a HashSet of GameApp objects, membership relies on GameApp's equals and hashCode.
 */
package app.zalmenia.list;

import com.jalmetix.boost.zalmenia.ui.activity.RemoveGameActivity;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;

import app.selection.SelectableAdapter;

import notification.clean.adapter.SwipeCallback;

import com.bumptech.glide.Glide;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoveAppAdapter extends SelectableAdapter implements SwipeCallback.SwipeListener {
	public Activity activity;
	public RemoveListener listener;
	public List<GameApp> apps;
	public Set<GameApp> selected;

	public RemoveAppAdapter(Activity activity) {
		this.activity = activity;
		selected = new HashSet<>();

		setHasStableIds(true);
	}

	public static void handleClick(RemoveAppAdapter adapter, int position) {
		// The position comes from getAdapterPosition, which can be negative for a row with no
		// current position, so out-of-range taps are dropped.
		if (position >= 0 && position < adapter.getItemCount()) {
			RemoveListener listener = adapter.listener;
			if (listener != null) {
				GameApp game = adapter.apps.get(position);
				RemoveGameActivity.AdapterListener removeListener = (RemoveGameActivity.AdapterListener) listener;
				adapter.refreshItemSelection(position);
			}
		}
	}

	/**
	 * Removing first and then inserting at toPosition gives the final index directly: moving from
	 * 1 to 3 in [A,B,C,D] yields [A,C,D,B].
	 */
	@Override
	public void onMove(int fromPosition, int toPosition) {
		// The backing list moves with the displayed rows, so positions keep matching apps.
		apps.add(toPosition, apps.remove(fromPosition));
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public int getItemCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public long getItemId(int position) {
		return apps.get(position).hashCode();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RemoveAppHolder viewHolder = (RemoveAppHolder) holder;

		GameApp game = apps.get(position);

		Glide.with(activity).load(game).into(viewHolder.icon);

		// Membership is checked on every bind, so a change to selected shows once the row is
		// rebound.
		if (selected.contains(game)) {
			viewHolder.checkIcon.setImageResource(DrawableRes.ic_vector_check_primary);
		} else {
			viewHolder.checkIcon.setImageResource(DrawableRes.ic_vector_gray_check);
		}

		viewHolder.nameLabel.setText(game.loadLabel(activity));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
			.inflate(LayoutRes.grid_item_applock_app, parent, false);

		return new RemoveAppHolder(itemView);
	}

	@Override
	public boolean isSelectable(int position) {
		// Calling this flips the app's membership in selected as a side effect, so a second call
		// for the same position undoes the first; out-of-range positions change nothing and return
		// false.
		if (position >= 0 && position < getItemCount()) {
			// Toggle the selection of the item
			GameApp game = apps.get(position);
			if (selected.contains(game)) {
				selected.remove(game);
			} else {
				selected.add(game);
			}

			return true;
		}

		return false;
	}

	@Override
	public void onSwiped(int position) {
		// Do nothing
	}

	@Override
	public boolean hasSelection() {
		return false;
	}

	public class RemoveAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView icon;
		public ImageView checkIcon;
		public TextView nameLabel;

		public RemoveAppHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(IdRes.iv_icon);
			checkIcon = itemView.findViewById(IdRes.iv_check);
			nameLabel = itemView.findViewById(IdRes.tv_name);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			handleClick(RemoveAppAdapter.this, getAdapterPosition());
		}
	}

	public interface RemoveListener {

	}
}
