/*
 * Runs when the scan animation in ZalmeNiaAnimActivity ends, unless the activity is finishing. It
 * stops the shake and rotate animators and resets the icon. It then launches the chosen game's
 * activity in a new task and shows a toast shortly after. If the launch throws, a RemoveGamesTask
 * drops the game from the boost list.
 */
package app.zalmenia.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaAnimActivity;

import app.StringResources;
import app.core.TaskExecutor;
import app.zalmenia.task.RemoveGamesTask;

import java.util.ArrayList;

public class OpenGameAnimatorListener extends AnimatorListenerAdapter {

    private final ZalmeNiaAnimActivity activity;

    public OpenGameAnimatorListener(ZalmeNiaAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!activity.isFinishing()) {
            // Listeners are removed before cancel because cancel invokes onAnimationEnd on them,
            // which would run their end handlers.
            if (activity.shakeAnimator != null) {
                activity.shakeAnimator.removeAllListeners();
                activity.shakeAnimator.cancel();
            }

            if (activity.rotateAnimator != null) {
                activity.rotateAnimator.removeAllListeners();
                activity.rotateAnimator.cancel();
            }

            activity.scanIcon.setVisibility(View.GONE);
            activity.appIcon.setTranslationX(0.0F);
            activity.appIcon.setTranslationY(0.0F);

            // With no game chosen there is nothing to launch, so the activity just closes.
            if (activity.gameApp == null) {
                activity.finish();
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(activity.gameApp.packageName, activity.gameApp.className));
                // FLAG_ACTIVITY_NEW_TASK starts the game in its own task instead of on this
                // activity's stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                    // The toast is posted through the activity's handler 500 ms after the launch
                    // call.
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(StringResources.toast_game_is_optimized, activity.gameApp.loadLabel(activity)), Toast.LENGTH_LONG).show();
                        }
                    }, 500);
                    // These two fields are set only after a launch call that did not throw.
                    activity.guardedStateShown = true;
                    activity.startTime = System.currentTimeMillis();
                } catch (Exception ex) {
                    // The game could not be launched, so drop it from the boost list
                    GameApp gameApp = activity.gameApp;
                    ArrayList<GameApp> gameAppList = new ArrayList<>();
                    gameAppList.add(gameApp);
                    // The task is kept in activity.boostTask and removes only this one game;
                    // RemoveGameCallback just logs when it completes.
                    activity.boostTask = new RemoveGamesTask(activity, gameAppList);
                    activity.boostTask.callback = new RemoveGameCallback(activity, gameApp);
                    TaskExecutor.execute(activity.boostTask, new Void[0]);

                    ZalmeNiaAnimActivity.logger.error("Failed to open game, e: ", ex);
                }
            }
        }
    }

}
