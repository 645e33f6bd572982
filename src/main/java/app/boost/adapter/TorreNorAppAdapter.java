/*
 * Shows a grid or list of running apps as icons only, one icon per RunningApp. The caller fills
 * the public apps list, and RecyclerView asks for item counts, creates rows from the auto-boost
 * list item layout and binds each row by loading the app's icon into its ImageView.
 */
package app.boost.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.braviro.model.RunningApp;

import app.IdRes;
import app.LayoutRes;
import app.util.CommonUtils;

import java.util.List;

public class TorreNorAppAdapter extends RecyclerView.Adapter<TorreNorAppAdapter.AppViewHolder> {

    /**
     * Set from outside the adapter; while it is null the adapter reports zero items, and after
     * replacing or changing it the usual RecyclerView notify call is needed before rows refresh.
     */
    public List<RunningApp> apps;

    public Activity activity;

    public TorreNorAppAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        if (apps == null) {
            return 0;
        }

        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Only the icon is bound; the RunningApp itself is handed to the activity-scoped request
        // builder, which resolves and loads its image asynchronously into the recycled view.
        RunningApp app = apps.get(position);
        CommonUtils.getActivityRequests(activity).load(app).into(holder.iconView);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_auto_boost_app, parent, false);
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_app_icon);
        }
    }
}
