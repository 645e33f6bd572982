/*
 * Runs the main games screen: a three-column grid of selected games, a title-bar button about a
 * home-screen shortcut, an entry ad loaded on open and a native banner. Leaving goes through
 * onBackPressed. While the stored flag "should_create_game_shortcut" is still true and at least
 * one game is listed, it shows SuggestCreateGameShortcutDialog instead of exiting. Otherwise it
 * shows the loaded ad, or falls back to normal back handling. createGameShortcut builds a launcher
 * shortcut whose icon comes from up to four games. It pins the shortcut through
 * ShortcutManagerCompat on Android 8.0 and later, or sends the legacy install broadcast on older
 * systems. showSelectedGames fills the adapter and folds lists longer than six.
 */
package com.jalmetix.boost.zalmenia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.presenter.ZalmeNiaMainPresenter;
import com.jalmetix.boost.dortero.receiver.ShortcutReceiver;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.boost.main.R;
import app.reminder.AdLoader;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.zalmenia.ZalmeNiaConfig;
import app.zalmenia.manager.ZalmeNiaManager;
import app.zalmenia.list.ZalmeNiaAdapter;
import app.zalmenia.view.GameSelectView;
import app.zalmenia.view.GameStatusView;
import app.zalmenia.ui.listener.BackClickListener;
import app.zalmenia.ui.listener.GameGridSpanSizeLookup;
import app.zalmenia.ui.listener.SuggestShortcutTitleListener;
import app.dortero.task.ShortcutCreator;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(ZalmeNiaMainPresenter.class)
public class ZalmeNiaMainActivity extends BaseActivity<GameStatusView>
        implements GameSelectView {

    /**
     * Static so the nested dialog's click handlers can log through it too.
     */
    public static final Logger logger = Logger.create(ZalmeNiaMainActivity.class);

    public ZalmeNiaAdapter adapter;

    /**
     * Loaded in onCreate, offered on exit in onBackPressed and released in onDestroy.
     */
    public AdLoader enterAdPresenter = new AdLoader(this, "I_ZalmeNiaMainEnter");

    /**
     * Can be null if the ad manager returns none, so every use checks for null first.
     */
    public NativeAdPresenter adPresenter;

    /**
     * The adapter reaches this activity, and through it the presenter, with the listener.
     */
    public class AdapterListener implements ZalmeNiaAdapter.ZalmeNiaListener {
        public final ZalmeNiaMainActivity activity = ZalmeNiaMainActivity.this;
    }

    public final ZalmeNiaAdapter.ZalmeNiaListener adapterListener = new AdapterListener();

    public static class SuggestCreateGameShortcutDialog extends AlertDialogFragment<ZalmeNiaMainActivity> {
        /**
         * The flag travels in the argument bundle, so it is still there when the system recreates
         * the fragment.
         */
        public static SuggestCreateGameShortcutDialog newInstance(boolean shouldFinishOnCancel) {
            Bundle args = new Bundle();
            args.putBoolean("shud_cancel_finish", shouldFinishOnCancel);

            SuggestCreateGameShortcutDialog dialog = new SuggestCreateGameShortcutDialog();
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Read from the arguments in onCreateDialog; it stays false when there are no arguments.
         */
        public boolean shouldFinishOnCancel;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                shouldFinishOnCancel = args.getBoolean("shud_cancel_finish", false);
            }

            View titleView = View.inflate(getContext(), R.layout.dialog_suggest_create_game_boost_shortcut, null);
            Button btnCancel = titleView.findViewById(R.id.btn_cancel);
            Button btnCorrect = titleView.findViewById(R.id.btn_create);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity is null once the fragment is detached, and then the click does
                    // nothing.
                    Activity activity = getActivity();
                    if (activity != null) {
                        onHostChanged(getActivity());
                        if (shouldFinishOnCancel) {
                            logger.info("pressed cancel to finish activity");
                            activity.finish();
                        }
                    }
                }
            });
            btnCorrect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZalmeNiaMainActivity activity = (ZalmeNiaMainActivity) getActivity();
                    // Clearing the flag stops onBackPressed from offering this dialog again.
                    ZalmeNiaConfig.LOGGER.setBoolean(activity, "should_create_game_shortcut", false);
                    if (activity != null) {
                        createGameShortcut(activity);
                        onHostChanged(getActivity());
                    }
                }
            });

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            // Builder settings: the custom view carries the dialog's own title and both buttons.
            builder.titleMode = 8;
            builder.customView = titleView;
            return builder.create();
        }

    }

    @SuppressWarnings("deprecation")
    public static void createGameShortcut(ZalmeNiaMainActivity activity) {
        logger.info("==> onConfirmCreateGameShortcut");

        Object logger = ShortcutCreator.LOGGER;
        // The shortcut icon is built from at most the first four games
        List<GameApp> apps = null;
        List<GameApp> allApps = activity.adapter.games;
        if (allApps != null) {
            if (allApps.size() >= 4) {
                apps = allApps.subList(0, 4);
            } else {
                apps = allApps;
            }
        }
        // Pinned shortcuts exist only from API 26 (Android O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When the launcher cannot pin shortcuts, nothing is created and the legacy broadcast
            // is not tried either.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                ShortcutCreator.LOGGER.info("add by ShortcutManagerCompat");
                Intent actIntent = JalmeTixManager.getInstance().createActionIntent(activity, "action_jump_feature_page_game_boost");
                Bitmap iconBitmap = ZalmeNiaManager.getInstance(activity).createShortcutBitmap(apps);
                // With no icon bitmap, no shortcut is requested at all.
                if (iconBitmap != null) {
                    CharSequence shortLabel = activity.getString(R.string.title_shortcut_games);
                    Intent[] intentZ = new Intent[]{actIntent};

                    // An empty label resource stops here with an exception, before anything is
                    // built.
                    if (TextUtils.isEmpty(shortLabel)) {
                        throw new IllegalArgumentException("Shortcut must have a non-empty label");
                    }
                    if (intentZ == null || intentZ.length == 0) {
                        throw new IllegalArgumentException("Shortcut must have an intent");
                    }
                    // The fixed id "game" names this one shortcut for the app.
                    ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(activity, "game")
                            .setIcon(IconCompat.createWithBitmap(iconBitmap))
                            .setShortLabel(shortLabel)
                            .setIntents(intentZ)
                            .build();
                    // Once the launcher pins the shortcut it fires this intent sender, which
                    // delivers the broadcast to ShortcutReceiver.
                    PendingIntent pinShortcutCallback = PendingIntent.getBroadcast(activity, 0, new Intent(activity, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfo, pinShortcutCallback.getIntentSender());
                }
            }
        } else {
            ShortcutCreator.LOGGER.info("add by Legacy method");
            // Pre-O route: launchers that handle this broadcast read the name, icon and target
            // intent from its extras.
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // Asks the launcher not to add a second copy when the shortcut already exists.
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.title_shortcut_games));

            Bitmap iconBitmap = ZalmeNiaManager.getInstance(activity).createShortcutBitmap(apps);
            // As in the pinned path, a null bitmap means nothing is sent.
            if (iconBitmap != null) {
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);

                Intent shortcutIntent = JalmeTixManager.getInstance().createActionIntent(activity, "action_jump_feature_page_game_boost");
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

                activity.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void showSelectedGames(List<GameApp> games) {
        ZalmeNiaAdapter gameAdapter = adapter;
        gameAdapter.games = games;
        // More than six games: only the first six are shown at first
        boolean hasMore = games != null && games.size() > 6;
        gameAdapter.foldable = hasMore;
        gameAdapter.collapsed = hasMore;
        if (hasMore) {
            gameAdapter.collapsedGames = gameAdapter.games.subList(0, 6);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Set to false only when the shortcut dialog is shown in place of exiting.
        boolean shouldExit = true;

        // Defaults to true until the dialog's create button stores false.
        if (ZalmeNiaConfig.LOGGER.getBoolean(this, "should_create_game_shortcut", true)) {
            // A list that has not been set yet counts as zero games, so no dialog is shown.
            int gameCount = adapter.games == null ? 0 : adapter.games.size();
            if (gameCount > 0) {
                shouldExit = false;
                // Passing true makes the dialog's cancel button finish this activity.
                SuggestCreateGameShortcutDialog.newInstance(true)
                        .showHost(this, "SuggestCreateGameShortcutDialogFragment");
            }
        }

        if (shouldExit) {
            // showIfLoaded returns false when no ad was shown, and only then does the normal back
            // dispatch run.
            if (!enterAdPresenter.showIfLoaded()) {
                // Regular back handling
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_main);

        TitleBar.TitleMode titleMode = TitleBar.TitleMode.View;
        TitleBar titleBar = findViewById(R.id.title_bar);
        ArrayList<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();
        // One text-only title button, since its icon info is null; its clicks go to
        // SuggestShortcutTitleListener.
        titleButtons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(null),
                new TitleBar.TitleTextInfo(R.string.desc_create_game_shortcut), new SuggestShortcutTitleListener(this)));
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(titleMode, titleBar.getContext().getString(R.string.title_game_boost));
        // Buttons are set on the bar directly and kept in View mode before apply() takes the
        // configuration.
        titleBar.buttons = titleButtons;
        configure.setKeepAllButtons(titleMode, true);
        configure.setBackButton(new BackClickListener(this));
        configure.apply();

        ThinkRecyclerView rvGames = findViewById(R.id.rv_games);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Item span widths come from GameGridSpanSizeLookup, which also gets the layout manager.
        layoutManager.setSpanSizeLookup(new GameGridSpanSizeLookup(this, layoutManager));
        rvGames.setLayoutManager(layoutManager);

        adapter = new ZalmeNiaAdapter(this);
        adapter.listener = adapterListener;
        rvGames.setAdapter(adapter);
        // With no item animator, adapter refreshes such as folding redraw without animation.
        rvGames.setItemAnimator(null);

        // Marks the screen as opened and turns off the new-games reminder flag.
        ZalmeNiaConfig.LOGGER.setBoolean(this, "has_opened_game_boost", true);
        ZalmeNiaConfig.LOGGER.setBoolean(this, "should_remind_new_games", false);

        // Loading starts on open so the ad can be ready by the time the user leaves.
        enterAdPresenter.load();

        // Any banner already held is released before a new one replaces it.
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }

        final CardView adRoot = findViewById(R.id.cv_ad_container);
        LinearLayout summaryCard = findViewById(R.id.ll_ad_container);
        summaryCard.setBackgroundColor(Color.WHITE);

        AdManager adManager = AdManager.getInstance();
        // May return null; then only a warning is logged, and the lifecycle methods skip the
        // banner.
        adPresenter = adManager.createNativeBannerAd(this, "NB_ZalmeNiaMain");
        if (adPresenter == null) {
            logger.warning("Create AdPresenter from AD_PRESENTER_GAME_BOOST is null");
        }
    }

    @Override
    public void onDestroy() {
        // Both ad objects are released before the superclass tears down the activity.
        enterAdPresenter.destroy();
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adPresenter != null) {
            adPresenter.onDisplay(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adPresenter != null) {
            adPresenter.onRelease(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the presenter hears about every
        // return to it, not only the first.
        getPresenter().onBoostStarted();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the view's context.
        return this;
    }
}
