/*
 * Drives the main games list: position 0 is always a header with an add action, followed by either
 * one empty-state row or the game rows. A show/hide footer comes last when foldable is set. Row
 * count and types are recomputed from games, collapsedGames, collapsed and foldable on each call,
 * so callers set those public fields and then notify. Taps open AddGameActivity, launch
 * ZalmeNiaAnimActivity or open RemoveGameActivity, and footer taps flip collapsed.
 */
package app.zalmenia.list;

import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaMainActivity;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.activity.AddGameActivity;
import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaAnimActivity;
import com.jalmetix.boost.zalmenia.ui.activity.RemoveGameActivity;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import com.jalmetix.boost.zalmenia.ui.presenter.ZalmeNiaMainPresenter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ZalmeNiaAdapter extends RecyclerView.Adapter {
	private final static int VIEW_HEADER = 1;
	private final static int VIEW_GAME = 2;
	private final static int VIEW_FOOTER = 4;
	private final static int VIEW_EMPTY = 8;

	public Activity activity;
	public ZalmeNiaListener listener;
	public List<GameApp> games;

	// Items shown while collapsed
	public List<GameApp> collapsedGames;
	/**
	 * Selects collapsedGames over games for binding, and for counting when foldable is set.
	 */
	public boolean collapsed;
	/**
	 * Adds the trailing footer row; without it the count is games plus the header.
	 */
	public boolean foldable;

	public ZalmeNiaAdapter(Activity activity) {
		this.activity = activity;

		collapsedGames = new ArrayList<>(6);
		// Stable ids are off; this adapter does not override getItemId, and folding changes rows
		// wholesale.
		setHasStableIds(false);
	}

	@Override
	public int getItemCount() {
		if (isEmpty()) { // Add one for header and one for empty view
			return 2;
		} else {
			if (foldable) { // Add one for header and one for footer
				// Example: 20 games with 6 in collapsedGames gives 8 rows when collapsed (header,
				// 6 games, footer) and 22 when expanded.
				return collapsed ? collapsedGames.size() + 2 : games.size() + 2;
			} else { // Add one for header and without footer
				return games.size() + 1;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_HEADER;
		} else if (!isEmpty() && (foldable && position < getItemCount() - 1 || !foldable && position < getItemCount())) {
			return VIEW_GAME;
		} else {
			// Add one for header, and then the last one is footer
			return isEmpty() && position == 1 ? VIEW_EMPTY : VIEW_FOOTER;
		}
	}

	public final boolean isEmpty() {
		return games == null || games.isEmpty();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == VIEW_GAME) {
			GameApp game;
			if (collapsed) {
				// Position minus one skips the header, and the list read here must match the one
				// getItemCount counted.
				game = collapsedGames.get(position - 1);
			} else {
				game = games.get(position - 1);
			}

			GameHolder viewHolder = (GameHolder) holder;
			Glide.with(activity).load(game).into(viewHolder.icon);
			viewHolder.nameLabel.setText(game.loadLabel(activity));

			// checked drives the new-mark badge; INVISIBLE rather than GONE keeps the cell's
			// layout the same either way.
			if (game.checked) {
				viewHolder.newMark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newMark.setVisibility(View.INVISIBLE);
			}
		} else if (getItemViewType(position) == VIEW_FOOTER) {
			FooterHolder viewHolder = (FooterHolder) holder;
			// The footer reads collapsed at bind time, so it offers show while collapsed and hide
			// while expanded.
			viewHolder.expandText.setText(collapsed ? StringResources.desc_show : StringResources.desc_hide);
			viewHolder.arrowIcon.setImageResource(collapsed ? DrawableRes.ic_vector_show_arrow : DrawableRes.ic_vector_hide_arrow);
		} else if (getItemViewType(position) == VIEW_HEADER) {
			// No data to bind for header, just static
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_HEADER) {
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(LayoutRes.view_game_boost_header, parent, false);

			return new HeaderHolder(itemView);
		} else if (viewType == VIEW_EMPTY) {
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(LayoutRes.view_empty_view_game_boost, parent, false);

			return new EmptyHolder(itemView);
		} else if (viewType == VIEW_GAME) {
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(LayoutRes.grid_item_game_app, parent, false);

			return new GameHolder(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(LayoutRes.view_game_boost_footer, parent, false);

			return new FooterHolder(itemView);
		}
	}

	public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView addText;

		public HeaderHolder(View itemView) {
			super(itemView);

			addText = itemView.findViewById(IdRes.tv_add);

			addText.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			if (position == 0) {
				if (listener != null) {
					// The cast requires the listener to be a ZalmeNiaMainActivity.AdapterListener;
					// any other implementation throws ClassCastException.
					ZalmeNiaMainActivity.AdapterListener mainListener = (ZalmeNiaMainActivity.AdapterListener) listener;
					Intent intent = new Intent(mainListener.activity, AddGameActivity.class);
					mainListener.activity.startActivity(intent);
				}
			}
		}
	}

	public class GameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView icon;
		public TextView nameLabel;
		public ImageView newMark;

		public GameHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(IdRes.iv_app_icon);
			nameLabel = itemView.findViewById(IdRes.tv_game);
			newMark = itemView.findViewById(IdRes.iv_new_mark);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Skip the header
			int position = getAdapterPosition() - 1;
			// The adjusted index is looked up in the full games list.
			if (listener != null) {
				ZalmeNiaMainActivity.AdapterListener mainListener = (ZalmeNiaMainActivity.AdapterListener) listener;
				if (position >= 0) {
					GameApp game = games.get(position);
					// The animation activity is launched before the presenter is told the game was
					// boosted.
					ZalmeNiaAnimActivity.launch(mainListener.activity, game);
					((ZalmeNiaMainPresenter) mainListener.activity.getPresenter()).onGameBoosted(game);
				}
			}
		}

		@Override
		public boolean onLongClick(View view) {
			// Skip the header
			int position = getAdapterPosition() - 1;
			if (listener != null) {
				ZalmeNiaMainActivity.AdapterListener mainListener = (ZalmeNiaMainActivity.AdapterListener) listener;
				if (position >= 0) {
					GameApp game = games.get(position);
					// RemoveGameActivity is opened with a plain intent carrying no data about the
					// pressed game.
					Intent intent = new Intent(mainListener.activity, RemoveGameActivity.class);
					mainListener.activity.startActivity(intent);
				}
			}
			return true;
		}
	}

	public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView expandText;
		public ImageView arrowIcon;

		public FooterHolder(View itemView) {
			super(itemView);
			expandText = itemView.findViewById(IdRes.tv_expand);
			arrowIcon = itemView.findViewById(IdRes.iv_arrow);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Acts only when this holder is the last row, which is where the footer sits.
			if (getAdapterPosition() == getItemCount() - 1) {
				if (listener != null) {
					// Flipping collapsed changes both getItemCount and which list onBindViewHolder
					// reads, so the whole data set is announced as changed rather than individual
					// rows.
					collapsed = !collapsed;
					ZalmeNiaMainActivity.AdapterListener mainListener = (ZalmeNiaMainActivity.AdapterListener) listener;
					notifyDataSetChanged();
				}
			}
		}
	}

	public class EmptyHolder extends RecyclerView.ViewHolder {

		public EmptyHolder(View itemView) {
			super(itemView);
		}
	}

	public interface ZalmeNiaListener {

	}
}
