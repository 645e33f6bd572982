/*
 * Backs a RecyclerView ringtone list whose first row stands for no ringtone, so list position n
 * shows ringtones item n-1. Each row shows a name and a check icon, which is visible only on
 * selectedPosition. Clicking a row reaches the ChooseRingtoneActivity through the listener, stops
 * its previously playing ringtone and toggles playback of the clicked one. It then stores the
 * item, its URI and the selection on that activity and redraws every row. The ringtones list is
 * set from outside; until it is, rows stay unbound and clicks do nothing.
 */
package app.lanrilor.ui.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.lanrilor.model.RingtoneItem;
import app.util4.AppUtils;

import com.jalmetix.boost.lanrilor.ui.activity.ChooseRingtoneActivity;

import java.util.List;

public class RingtoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<RingtoneItem> ringtones;
    /**
     * -1 checks no row, 0 checks the none row, and any other value is a ringtone index plus one.
     */
    public int selectedPosition = -1;
    public RingtoneSelectListener listener;

    public RingtoneListAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        // The extra row is the none row, so 3 ringtones give 4 rows; with ringtones null a single
        // row is still reported and onBindViewHolder leaves it unbound.
        return ringtones != null ? ringtones.size() + 1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemClassView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_ringtone, parent, false);
        return new ViewHolder(itemClassView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (ringtones == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        if (position == 0) {
            viewHolder.nameView.setText(context.getString(StringResources.none));
            viewHolder.checkIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Shifts past the none row: position 2 reads ringtones.get(1).
            RingtoneItem item = ringtones.get(position - 1);
            viewHolder.nameView.setText(item.name);
            viewHolder.checkIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView checkIcon;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(IdRes.iv_check);
            nameView = itemView.findViewById(IdRes.tv_file_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null || ringtones == null) {
                return;
            }
            int position = getAdapterPosition();
            RingtoneItem item;
            if (position <= 0) {
                item = new RingtoneItem();
                item.uri = Uri.parse("content://none");
                item.name = context.getString(StringResources.none);
            } else {
                item = ringtones.get(position - 1);
            }
            // The listener must be a ChooseRingtoneActivity.RingtoneSelectCallback, because the
            // cast is how the activity is reached; onRingtoneItemSelected is not called here.
            ChooseRingtoneActivity activity = ((ChooseRingtoneActivity.RingtoneSelectCallback) listener).activity;
            // Stop the previously selected ringtone
            RingtoneItem current = activity.ringtonePlayer;
            // Compares identity, so a second tap on the same row skips this stop, and the toggle
            // below stops the ringtone instead if it is still playing.
            if (current != null && current != item) {
                Ringtone currentRingtone = current.ringtone;
                if (currentRingtone != null) {
                    currentRingtone.stop();
                }
            }
            Ringtone ringtone = item.ringtone;
            if (ringtone != null) {
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                } else {
                    ringtone.play();
                    // Playback has started but media volume is zero, so the user is told they will
                    // hear nothing.
                    if (AppUtils.getMediaVolume(activity) <= 0.0F) {
                        Toast.makeText(activity, activity.getString(StringResources.increase_volume_to_hear_sound), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            activity.ringtonePlayer = item;
            RingtoneListAdapter adapter = activity.ringtoneAdapter;
            // Stores the raw adapter position, so a detached click stores -1 and unchecks every
            // row.
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            activity.hasSelection = true;
            activity.currentRingtoneUri = item.uri;
        }
    }

    public interface RingtoneSelectListener {
        RingtoneItem onRingtoneItemSelected(RingtoneItem selected);
    }
}
