/*
 * Animation listener for the anti-killed guide fragment. It hides the lock icon as its animation
 * begins, then chains the next step by starting slideUpAnimation on appScreenView when it ends. It
 * pairs with AnimationEndShowListener, which shows the icon again.
 */
package guide.dialog.listener;

import android.view.View;
import android.view.animation.Animation;

import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

public class AnimationStartHideListener implements Animation.AnimationListener {

    public final MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment holder;

    public AnimationStartHideListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the icon's layout space while hidden.
        holder.lockIconView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starting the next animation here, instead of at once, keeps the two steps in sequence.
        holder.appScreenView.startAnimation(holder.slideUpAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
