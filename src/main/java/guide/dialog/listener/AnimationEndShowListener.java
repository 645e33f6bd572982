/*
 * Animation listener for the anti-killed guide fragment, working with AnimationStartHideListener:
 * that listener hides the lock icon when its animation starts. The fields of holder are read when
 * the callbacks fire, so they must be set before the animation runs.
 */
package guide.dialog.listener;

import android.view.View;
import android.view.animation.Animation;

import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

// Show lock icon when the animation ends and post the animation starter after a delay
public class AnimationEndShowListener implements Animation.AnimationListener {

    public final MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment holder;

    public AnimationEndShowListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The icon is made visible only once the animation has fully ended.
        holder.lockIconView.setVisibility(View.VISIBLE);
        // The 3000 ms delay runs through appScreenView's message queue, after which
        // holder.animationStarter runs.
        holder.appScreenView.postDelayed(holder.animationStarter, 3000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
