/*
 * Shows a list of GameApp rows, each with the app's icon loaded through Glide, its label and an
 * add button. The caller sets apps and listener directly, and rows bind by position into apps. A
 * tap on the add button looks up the app at the holder's current position. It then hands that app
 * to the AddGamePresenter reached through the listener's activity.
 */
package app.zalmenia.list;

import com.jalmetix.boost.zalmenia.ui.activity.AddGameActivity;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.IdRes;
import app.LayoutRes;
import com.jalmetix.boost.zalmenia.ui.presenter.AddGamePresenter;

import com.bumptech.glide.Glide;

import java.util.List;

public class AddAppAdapter extends RecyclerView.Adapter {
	public Activity activity;
	public AddAppListener listener;
	public List<GameApp> apps;

	public AddAppAdapter(Activity activity) {
		this.activity = activity;

		// Ids come from each app's hashCode in getItemId, so a row's id follows its app rather
		// than its position.
		setHasStableIds(true);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be attached before apps is set.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public long getItemId(int position) {
		return apps.get(position).hashCode();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AddAppHolder viewHolder = (AddAppHolder) holder;

		GameApp game = apps.get(position);

		Glide.with(activity).load(game).into(viewHolder.icon);
		viewHolder.label.setText(game.loadLabel(activity));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
			.inflate(LayoutRes.list_item_game_boost_add_app, parent, false);

		return new AddAppHolder(itemView);
	}

	public class AddAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView icon;
		public TextView label;
		public Button addButton;

		public AddAppHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(IdRes.iv_logo);
			label = itemView.findViewById(IdRes.tv_label);
			addButton = itemView.findViewById(IdRes.btn_add);

			addButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			// getAdapterPosition is negative while a row has no current position, and the upper
			// bound rejects positions beyond the end of apps.
			if (position >= 0 && position < apps.size()) {
				// The listener is only ever used as AddGameActivity.AdapterListener; any other
				// AddAppListener fails the cast with ClassCastException.
				if (listener != null) {
					GameApp game = apps.get(position);
					AddGameActivity.AdapterListener addListener = (AddGameActivity.AdapterListener) listener;
					((AddGamePresenter) addListener.activity.getPresenter()).addGame(game);
				}
			}
		}
	}

	public interface AddAppListener {

	}
}
