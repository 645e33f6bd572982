/*
 * Plays a boost animation for one GameApp and can later show how long it has been guarded. launch
 * passes the GameApp as a parcelable extra, and onCreate and onNewIntent read it, load its icon
 * through Glide and call startAnimations. startAnimations spins the scan icon, shakes the app icon
 * and runs a two-second progress animator whose listeners receive this activity. cancelAnimations
 * removes listeners before cancelling and runs on back, on destroy and before each restart.
 * onResume switches to the guarded view when guardedStateShown is set.
 */
package com.jalmetix.boost.zalmenia.ui.activity;

import com.bumptech.glide.Glide;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.ui.activity.BaseActivity;
import app.zalmenia.task.RemoveGamesTask;
import app.zalmenia.ui.listener.OpenGameAnimatorListener;
import app.zalmenia.ui.listener.ProgressAnimatorUpdateListener;
import app.core.Logger;

import com.jalmetix.boost.zalmenia.model.GameApp;

public class ZalmeNiaAnimActivity extends BaseActivity
{
    public static final Logger logger = Logger.createLogger(ZalmeNiaAnimActivity.class);

    /**
     * The one key that launch, onCreate and onNewIntent all share.
     */
    private static final String EXTRA_START_GAME_APP = "start_game_app";

    public GameApp gameApp;

    public ImageView scanIcon;
    public ImageView appIcon;
    public TextView percentText;

    public TextView minValueText;

    public View guardedView;
    public View boostingView;

    public Handler handler;

    public AnimatorSet shakeAnimator;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator progressAnimator;

    public RemoveGamesTask boostTask;

    public long startTime;

    public boolean guardedStateShown = false;

    public static void launch(Context context, GameApp gameApp)
    {
        Intent intent = new Intent(context, ZalmeNiaAnimActivity.class);
        // GameApp is Parcelable, so only its package name, class name and label reach the new
        // screen.
        intent.putExtra(EXTRA_START_GAME_APP, gameApp);
        context.startActivity(intent);
    }

    public final void startAnimations()
    {
        boostingView.setVisibility(View.VISIBLE);
        guardedView.setVisibility(View.GONE);

        // Cancels a rotation left from an earlier run so two rotations never drive the same icon.
        if (rotateAnimator != null)
        {
            rotateAnimator.cancel();
        }

        // One full turn per second, at constant speed, repeating until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(scanIcon, View.ROTATION, 0, 360);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();

        shakeAnimator = new AnimatorSet();
        // The pixel offsets are visited in sequence over each 500 ms cycle. The X and Y sequences
        // differ, so the icon wobbles in two dimensions rather than along one line.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(appIcon, View.TRANSLATION_X,
                0,8,-8,4,-3,4);
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(appIcon, View.TRANSLATION_Y,
                0,8,4,-6,5,-4);
        translationY.setRepeatCount(ValueAnimator.INFINITE);

        shakeAnimator.playTogether(translationX, translationY);
        shakeAnimator.setDuration(500);
        shakeAnimator.start();

        // Runs from 0 to 1 over 2000 ms; the update listener receives each value, and the second
        // listener receives start, end and cancel events.
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        ProgressAnimatorUpdateListener animatorListener = new ProgressAnimatorUpdateListener(this);
        progressAnimator.addUpdateListener(animatorListener);
        progressAnimator.addListener(new OpenGameAnimatorListener(this));
        progressAnimator.setDuration(2000);
        progressAnimator.start();
    }

    public final void cancelAnimations()
    {
        if (rotateAnimator != null)
        {
            // Listeners are removed first because cancel also delivers cancel and end events to
            // them; without this, leaving the screen would still set off the end handling.
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }

        if (shakeAnimator != null)
        {
            shakeAnimator.removeAllListeners();
            shakeAnimator.cancel();
        }

        if (progressAnimator != null)
        {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed()
    {
        cancelAnimations();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_game_boost_anim);

        gameApp = getIntent().getParcelableExtra(EXTRA_START_GAME_APP);
        // Without a GameApp there is nothing to animate, so the screen closes at once.
        if (gameApp == null)
        {
            finish();
            return;
        }

        View closeButton = findViewById(IdRes.btn_close);
        closeButton.setOnClickListener(view -> finish());

        minValueText = findViewById(IdRes.tv_min_value);
        boostingView = findViewById(IdRes.v_boosting);
        guardedView = findViewById(IdRes.v_guarded_state);

        scanIcon = findViewById(IdRes.iv_scan);
        appIcon = findViewById(IdRes.iv_app);
        percentText = findViewById(IdRes.tv_percentage);

        // Glide loads directly from the GameApp, whose updateDigest supplies a cache key built
        // from the package name.
        Glide.with(this).load(gameApp).into(appIcon);

        handler = new Handler();
        startAnimations();
    }

    @Override
    public void onDestroy()
    {
        cancelAnimations();

        if (boostTask != null)
        {
            // The task is cancelled and its callback cleared so no result reaches the destroyed
            // activity.
            boostTask.cancel(true);
            boostTask.callback = null;
            boostTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // On a reused instance, an intent without a GameApp leaves the current run as it is.
        GameApp newGameApp = intent.getParcelableExtra(EXTRA_START_GAME_APP);
        if (newGameApp == null)
        {
            return;
        }
        gameApp = newGameApp;
        Glide.with(this).load(gameApp).into(appIcon);

        // Resetting the flag keeps onResume from showing the guarded view over the new run.
        guardedStateShown = false;
        cancelAnimations();
        startAnimations();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (guardedStateShown)
        {
            boostingView.setVisibility(View.GONE);
            guardedView.setVisibility(View.VISIBLE);

            // Whole minutes since startTime, rounded down and at least 1: 150,000 ms gives 2, and
            // 30,000 ms gives 0, which is raised to 1.
            int minutes = (int) ((System.currentTimeMillis() - startTime) / (60 * 1000));
            if (minutes < 1)
            {
                minutes = 1;
            }
            minValueText.setText(String.valueOf(minutes));
        }
    }
}
