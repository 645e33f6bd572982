/*
 * Main screen that lists junk notifications from a database cursor in a swipeable RecyclerView,
 * with a presenter bound through the annotation. onCreate builds the title bar, list and swipe
 * helper. It then loads ads if notification access is granted and the feature is enabled, and
 * otherwise opens the guide for request 101. The presenter calls showNotification to swap in a new
 * cursor and show or hide the clean-all button. A clean-all click slides that button away and
 * calls the presenter's hideLoading, and onCleanComplete calls showLoading. refreshList snapshots
 * counts and schedules the countdown runnable, and showSuccess announces and animates the result.
 */
package com.jalmetix.boost.telsara.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.telsara.ui.presenter.TelsaRaMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.boost.core.R;
import app.util.PermissionGuide;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.ui.activity.BaseTaskResultActivity;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;
import app.notification.db.JunkNotificationCursor;
import d.h.a.notification.event.TelsaRaAllEvent;
import notification.clean.adapter.JunkNotificationAdapter;
import notification.clean.adapter.SwipeCallback;
import app.telsara.view.TelsaRaExtendedView;
import app.telsara.view.TelsaRaView;
import app.telsara.ui.listener.MainCloseClickListener;
import app.telsara.ui.listener.MainCountdownRunnable;
import app.telsara.ui.listener.MainEnterAnimListener;
import app.telsara.ui.listener.MainOpenSettingsListener;
import app.telsara.ui.listener.MainRefreshRunnable;
import app.telsara.ui.listener.MainScaleUpdateListener;
import app.core.Logger;
import app.ads2.AdManager;
import app.db.CursorWrapper;
import common.ui.mvp.annotation.PresenterBinding;
import core.ui.anim.ScanItemAnimator;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

@PresenterBinding(TelsaRaMainPresenter.class)
public class TelsaRaMainActivity extends BaseTaskResultActivity<TelsaRaExtendedView> implements TelsaRaView{
    public static final Logger LOG = Logger.create(TelsaRaMainActivity.class);

    public ThinkRecyclerView recyclerView;
    public JunkNotificationAdapter adapter;
    public RelativeLayout successLayout;
    public TextView successText;
    public ImageView successIcon;
    public Button cleanAllButton;

    public Handler handler;
    /**
     * Item count taken when refreshList starts.
     */
    public int previousCount;
    /**
     * Also set from the item count in refreshList. showSuccess formats this number into the
     * success message.
     */
    public int cleanCount = 0;
    public TextPair textPair;
    /**
     * Set to 1 by refreshList.
     */
    public int refreshState;
    /**
     * Its text is the ad placement passed to AdManager.loadAd.
     */
    public Label taskResultLabel = new Label("NB_TelsaRaTaskResult");
    /**
     * While true, onBackPressed does nothing, so the back button cannot leave the screen.
     */
    public boolean backBlocked = false;

    /**
     * The listener the adapter is given; through it the adapter reaches this activity.
     */
    public class JunkAdapterListener implements JunkNotificationAdapter.AdapterListener {
        /**
         * Exposes the enclosing activity as a field on the listener object.
         */
        public final TelsaRaMainActivity mainActivity = TelsaRaMainActivity.this;
    }

    public final JunkNotificationAdapter.AdapterListener adapterListener = new JunkAdapterListener();


    public final View.OnClickListener cleanAllClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener reacts only to the clean-all button and returns for any other view id.
            if (v.getId() != R.id.btn_clean_all) {
                return;
            }
            // The animator is swapped and the empty view detached before the presenter is told to
            // hide loading.
            recyclerView.setItemAnimator(new ScanItemAnimator());
            recyclerView.setEmptyView(null);
            // When the open-success header is enabled, it is removed 200 ms later. The check on
            // isFinishing skips the adapter update if the screen is already closing.
            if ((TelsaRaPrefs.PREFS.getBoolean(TelsaRaMainActivity.this, "show_open_success_in_list", false))) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        adapter.setShowHeader(false);
                        adapter.notifyDataSetChanged();
                    }
                }, 200);
            }
            getPresenter().hideLoading();
            View app_name_small_allBtnLy = findViewById(R.id.v_clean_all_button_area);
            // Slides the button area down by its own height. For example, a 120 px area moves from
            // 0 to 120 px over 500 ms.
            ObjectAnimator yAnimator2 = ObjectAnimator.ofFloat(app_name_small_allBtnLy, View.TRANSLATION_Y, new float[]{0,  app_name_small_allBtnLy.getHeight()});
            yAnimator2.setDuration(500L);
            yAnimator2.start();
        }
    };

    @Override
    public void onCleanComplete() {
        getPresenter().showLoading();
    }

    @Override
    public void showNotification(JunkNotificationCursor cursor) {
        // With the feature disabled, the adapter's cursor is released and the header hidden. The
        // incoming cursor is neither stored nor shown.
        if (!TelsaRaRepository.getInstance(this).isTelsaRaEnabled()) {
            adapter.releaseCursor(null);
            adapter.setShowHeader(false);
            adapter.notifyDataSetChanged();
            return;
        }
        LOG.debug("=> showJunkNotifications with list size: " + cursor.getCount());
        // The header is only switched on here. It is never switched off on this path.
        if ((TelsaRaPrefs.PREFS.getBoolean(this, "show_open_success_in_list", false))) {
            adapter.setShowHeader(true);
        }
        // Swap in the new cursor, closing the previous one
        CursorWrapper previousCursor = adapter.cursor;
        // Comparing by reference keeps a cursor that is delivered again from being closed while it
        // is still shown; only a different, older cursor is closed.
        if (previousCursor != cursor) {
            if (previousCursor != null) {
                previousCursor.close();
            }
            adapter.cursor = cursor;
        }
        adapter.notifyDataSetChanged();
        int size;
        // size acts as an empty flag. For example, 0 items gives size 1 and hides the button,
        // while 3 items give size 0 and show it.
        if (adapter.getItemCount() > 0) {
            size = 0;
        } else {
            size = 1;
        }
        if (size != 0) {
            cleanAllButton.setVisibility(View.GONE);
        } else {
            cleanAllButton.setVisibility(View.VISIBLE);
        }
        JunkNotificationAdapter junkNotificationAdapter = adapter;
        // The first delivery of real data drops the sample items once, and showSample stays false
        // afterwards.
        if(junkNotificationAdapter.showSample){
            junkNotificationAdapter.showSample = false;
            junkNotificationAdapter.sampleItems = null;
            junkNotificationAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Rewinds the adapter offset to 0, drops its cursor and redraws the now empty list, then posts
     * MainRefreshRunnable to run 500 ms later.
     */
    public static void resetAdapter(final TelsaRaMainActivity telsaRaMainActivity) {
        telsaRaMainActivity.adapter.offset = 0;
        telsaRaMainActivity.adapter.releaseCursor(null);
        telsaRaMainActivity.adapter.notifyDataSetChanged();
        telsaRaMainActivity.handler.postDelayed(new MainRefreshRunnable(telsaRaMainActivity), 500);
    }

    /**
     * Shows the cleaned-count message and starts the success animation. It also broadcasts
     * TelsaRaAllEvent.
     */
    public static void showSuccess(final TelsaRaMainActivity telsaRaMainActivity) {
        EventBus.getDefault().post(new TelsaRaAllEvent());
        telsaRaMainActivity.cleanAllButton.setVisibility(View.INVISIBLE);
        telsaRaMainActivity.successLayout.setVisibility(View.VISIBLE);
        telsaRaMainActivity.successText.setVisibility(View.VISIBLE);
        // The cleaned count fills the format argument of the success string, and the same text
        // goes into textPair below.
        telsaRaMainActivity.successText.setText(telsaRaMainActivity.getString(R.string.desc_clean_junk_notification_success,  telsaRaMainActivity.cleanCount));
        telsaRaMainActivity.successIcon.setVisibility(View.VISIBLE);
        telsaRaMainActivity.textPair = new TextPair(telsaRaMainActivity.getString(R.string.title_notification_clean), telsaRaMainActivity.getString(R.string.desc_clean_junk_notification_success, telsaRaMainActivity.cleanCount));

        // The animator runs from 0 to 1 over one second, and MainScaleUpdateListener receives each
        // frame's value.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0,1);
        alphaAnimator.addUpdateListener(new MainScaleUpdateListener(telsaRaMainActivity));

        alphaAnimator.setDuration(1000);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addListener(new MainEnterAnimListener(telsaRaMainActivity));

        alphaAnimator.start();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TelsaRaMainActivity.class));
    }

    /**
     * Sets a remind_open_success extra that onCreate or onNewIntent turns into the
     * show-open-success preference.
     */
    public static void launchFromReminder(Context context) {
        Intent intent = new Intent(context, TelsaRaMainActivity.class);
        // A service context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // an activity from it.
        if (context instanceof NotificationListenerService) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("remind_open_success", true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean_main);

        // A single title-bar button that opens settings through MainOpenSettingsListener.
        ArrayList<TitleBar.TitleButtonInfo> buttonInfos = new ArrayList();
        buttonInfos.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_setting), new TitleBar.TitleTextInfo(R.string.settings), new MainOpenSettingsListener(this)));
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_notification_clean));
        configure.setBackButton(new MainCloseClickListener(this));
        titleBar.buttons = buttonInfos;
        configure.apply();
        recyclerView = findViewById(R.id.rv_junk_notifications);
        recyclerView.setHasFixedSize(true);
        // An orientation of 1 is vertical, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter = new JunkNotificationAdapter(this);

        adapter.listener = adapterListener;

        recyclerView.setAdapter(adapter);
        // The empty view is tied to the adapter here. The clean-all click later detaches it with
        // setEmptyView(null).
        recyclerView.bindEmptyView(findViewById(R.id.rl_empty_view), adapter);
        successLayout = findViewById(R.id.rl_success);
        successText = findViewById(R.id.tv_success);
        successIcon = findViewById(R.id.iv_ok);
        // Swipe gestures on rows go to SwipeCallback, which holds the same adapter.
        new ItemTouchHelper(new SwipeCallback(adapter)).attachToRecyclerView(recyclerView);
        cleanAllButton = findViewById(R.id.btn_clean_all);
        cleanAllButton.setOnClickListener(cleanAllClickListener);
        handler = new Handler();
        // Ads load only when both notification access and the feature are on. Otherwise the guide
        // opens, and onActivityResult decides what happens next.
        if (PermissionGuide.isNotificationGranted(this) && TelsaRaRepository.getInstance(this).isTelsaRaEnabled()) {
            onInterstitialFailed("I_TelsaRaTaskResult");
            AdManager.getInstance().loadAd(this, taskResultLabel.text);
        } else {
            startActivityForResult(new Intent(this, TelsaRaGuideActivity.class), 101);
        }
        Intent intent = getIntent();
        // The extra sets a preference rather than a field. showNotification reads that preference
        // to show the list header.
        if (intent != null && intent.getBooleanExtra("remind_open_success", false)) {
            TelsaRaPrefs.setShowOpenSuccessInList(this, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the guide. RESULT_OK finishes this screen, and any other result,
        // including cancel, loads the ads.
        if (requestCode != 101) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            finish();
        } else {
            onInterstitialFailed("I_TelsaRaTaskResult");
            AdManager.getInstance().loadAd(this, taskResultLabel.text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void refreshList() {
        // Scrolls to the top and turns off interaction before the counts are captured, so the list
        // holds still during the countdown.
        this.recyclerView.smoothScrollToPosition(0);
        this.recyclerView.setIsInteractive(false);
        this.previousCount = this.adapter.getItemCount();
        // Both counts start equal to the item count at this moment. For example, 7 listed items
        // set previousCount and cleanCount to 7.
        this.cleanCount = this.adapter.getItemCount();
        this.refreshState = 1;
        // Two chained delays mean MainCountdownRunnable first runs about 800 ms (300 + 500) after
        // refreshList.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new MainCountdownRunnable(TelsaRaMainActivity.this), 500);
            }
        }, 300);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers an already running instance that is reached again, and mirrors the check in
        // onCreate.
        if (intent != null && intent.getBooleanExtra("remind_open_success", false)) {
            TelsaRaPrefs.setShowOpenSuccessInList(this, true);
        }
    }

    @Override
    public String getLabel() {
        // Fixed label string this activity returns to its base class.
        return "notification_clean";
    }

    @Override
    public void onBackPressed() {
        if (!this.backBlocked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before onCreate has created the adapter.
        if (this.adapter != null) {
            this.adapter.releaseCursor(null);
        }
        super.onDestroy();
    }
}
