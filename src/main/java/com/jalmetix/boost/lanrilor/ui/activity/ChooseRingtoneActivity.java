/*
 * Lets the user pick a ringtone from a list that the bound presenter loads, then hands the pick
 * back as the activity result. onCreate sets up the title bar and the RecyclerView with its
 * adapter, reads the incoming "current_ringtone_uri" extra and asks the presenter to load. The
 * presenter answers through showRingtones, which marks the current item and hides the progress
 * view. Taps reach adapterListener, which records the URI and sets hasSelection. finish() turns
 * those two fields into RESULT_OK with the URI as data, or into RESULT_CANCELED when nothing was
 * tapped.
 */
package com.jalmetix.boost.lanrilor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.lanrilor.model.RingtoneItem;
import app.lanrilor.ui.adapter.RingtoneListAdapter;
import app.lanrilor.ui.listener.RingtoneCloseClickListener;
import app.lanrilor.ui.view.RingtoneListView;
import app.lanrilor.ui.view.RingtoneView;
import app.ui.activity.BaseActivity;
import common.ui.mvp.annotation.PresenterBinding;

import com.jalmetix.boost.lanrilor.ui.presenter.ChooseRingtonePresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.Iterator;
import java.util.List;

@PresenterBinding(ChooseRingtonePresenter.class)
public class ChooseRingtoneActivity extends BaseActivity<RingtoneView> implements RingtoneListView {
    /**
     * Holds the URI passed in by the caller until an item is tapped, and the tapped URI after
     * that; finish() returns it only when hasSelection is true.
     */
    public Uri currentRingtoneUri;
    /**
     * Becomes true on the first tap, and nothing in this class sets it back, so backing out after
     * any tap still returns RESULT_OK.
     */
    public boolean hasSelection = false;
    public View progressBar;
    public RingtoneListAdapter ringtoneAdapter;

    /**
     * The listener the adapter is given; through it the adapter reaches this activity.
     */
    public abstract class RingtoneSelectCallback implements RingtoneListAdapter.RingtoneSelectListener {
        public final ChooseRingtoneActivity activity = ChooseRingtoneActivity.this;
    }

    /**
     * The adapter calls this on a tap. It only stores the item's URI and sets the flag; its null
     * return value carries nothing.
     */
    public RingtoneListAdapter.RingtoneSelectListener adapterListener = new RingtoneSelectCallback() {
        @Override
        public RingtoneItem onRingtoneItemSelected(RingtoneItem selected) {
            currentRingtoneUri = selected.uri;
            hasSelection = true;
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_choose_ringtone);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.choose_ringtone));
        configure.setBackButton(new RingtoneCloseClickListener(this));
        configure.apply();

        progressBar = findViewById(IdRes.progress_bar);

        ThinkRecyclerView ringtones = findViewById(IdRes.rv_ringtones);
        ringtones.setHasFixedSize(true);
        ringtones.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ringtones.setEmptyView(findViewById(IdRes.tv_empty_view));

        ringtoneAdapter = new RingtoneListAdapter(this);
        ringtoneAdapter.listener = adapterListener;
        ringtones.setAdapter(ringtoneAdapter);

        Intent data = getIntent();
        // May be null when the caller sent no extra; showRingtones then finds no match and passes
        // -1.
        currentRingtoneUri = data.getParcelableExtra("current_ringtone_uri");

        getPresenter().loadRingtones(currentRingtoneUri);
    }

    @Override
    public void onDestroy() {
        // Drops the adapter's list and stops any ringtone still playing through ringtonePlayer
        // before the activity goes away, so sound does not outlive the screen.
        if (ringtoneAdapter != null) {
            ringtoneAdapter.ringtones = null;
        }

        if (ringtonePlayer != null) {
            Ringtone ringtone = ringtonePlayer.ringtone;
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }
            ringtonePlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showRingtones(List<RingtoneItem> ringtones) {
        // Ignores results that arrive before onCreate has made the adapter.
        if (ringtoneAdapter == null) {
            return;
        }

        ringtoneAdapter.ringtones = ringtones;
        final Uri ringtoneUri = currentRingtoneUri;
        // Counts up to and including the matching item; -1 when nothing matches
        Iterator<RingtoneItem> iterator = ringtones.iterator();
        // The position ends one past the zero-based index. For items [A, B, C] with B current, A
        // fails and gives 1, then B matches and gives 2, and the loop stops. An empty list, or a
        // null current URI, gives -1.
        int selectedPosition = 0;
        boolean found;
        do {
            if (!iterator.hasNext()) {
                selectedPosition = -1;
                break;
            }
            found = iterator.next().uri.equals(ringtoneUri);
            selectedPosition++;
        } while (!found);

        ringtoneAdapter.selectedPosition = selectedPosition;
        ringtoneAdapter.notifyDataSetChanged();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public RingtoneItem ringtonePlayer = null;


    @Override
    public void showEmpty() {
        // Makes the progress view visible again; showRingtones is what hides it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // Any tap, even on the item that was already current, makes this an OK result.
        if (hasSelection) {
            Intent data = new Intent();
            data.setData(currentRingtoneUri);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, null);
        }

        super.finish();
    }
}
