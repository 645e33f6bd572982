/*
 * Builds a star rating dialog from an inflated layout. Rating bar changes swap an expression image
 * and a message. The primary button either passes a rounded star count to the subclass's onRated
 * and then calls onHostChanged, or, when no star is set, plays a one-to-five star sweep and shows
 * a toast. The shared mRatingInProgress flag is set while that sweep runs and is cleared one
 * second after it ends; meanwhile the primary button ignores taps. onStart starts a sweep when no
 * rating is chosen yet.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.StringResources;
import app.store.DrawableResources;
import app.store.IdResources;
import app.store.LayoutResources;
import app.store.StringIds;

public abstract class RateStarsDialog extends AlertDialogFragment {

    public RatingBar mRatingBar;
    /**
     * True from the start of a sweep until one second after it ends. While it is true, the primary
     * button ignores clicks and onStart starts no new sweep.
     */
    public boolean mRatingInProgress;

    public RateStarsDialog() {
        mRatingInProgress = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views are looked up once in the inflated layout, and the listeners below capture
        // them. mRatingBar is kept in a field because animateRating and onStart read it later.
        View contentView = View.inflate(getContext(), LayoutResources.th_dialog_rate_stars, null);
        final ImageView expressionView = contentView.findViewById(IdResources.iv_expression);
        TextView primaryButton = contentView.findViewById(IdResources.btn_primary);
        TextView titleView = contentView.findViewById(IdResources.tv_title);
        final TextView messageView = contentView.findViewById(IdResources.tv_content);
        mRatingBar = contentView.findViewById(IdResources.ratingBar);

        // The title string takes the app name as its format argument.
        titleView.setText(getString(StringIds.th_dialog_title_rate_stars,
                getString(StringResources.app_name)));

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is rounded to pick the image: 2.5 becomes 3 and 0.4 becomes 0.
                // Values 1 to 4 set the generic message and 5 sets its own message, but only for
                // user changes, so a sweep changes the image alone.
                switch (Math.round(rating)) {
                    case 1:
                        expressionView.setImageResource(DrawableResources.th_img_vector_star1);
                        if (fromUser) {
                            messageView.setText(StringIds.th_dialog_msg_rate_stars);
                        }
                        break;
                    case 2:
                        expressionView.setImageResource(DrawableResources.th_img_vector_star2);
                        if (fromUser) {
                            messageView.setText(StringIds.th_dialog_msg_rate_stars);
                        }
                        break;
                    case 3:
                        expressionView.setImageResource(DrawableResources.th_img_vector_star3);
                        if (fromUser) {
                            messageView.setText(StringIds.th_dialog_msg_rate_stars);
                        }
                        break;
                    case 4:
                        expressionView.setImageResource(DrawableResources.th_img_vector_star4);
                        if (fromUser) {
                            messageView.setText(StringIds.th_dialog_msg_rate_stars);
                        }
                        break;
                    case 5:
                        expressionView.setImageResource(DrawableResources.th_img_vector_star5);
                        if (fromUser) {
                            messageView.setText(StringIds.th_dialog_msg_rate_stars_5_stars);
                        }
                        break;

                    // Any other rounded value, such as the 0 set when a sweep resets the bar,
                    // shows the five-star image and the generic message, even when the change does
                    // not come from the user.
                    default:
                        expressionView.setImageResource(DrawableResources.th_img_vector_star5);
                        messageView.setText(StringIds.th_dialog_msg_rate_stars);
                        break;
                }
            }
        });

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // Taps are ignored during a sweep and its one-second hold, so a tap cannot rate a
                // star count that the animation set.
                if (mRatingInProgress) {
                    return;
                }

                // For example, 3.5 stars rounds to 4 and is passed to onRated, while anything
                // under 0.5 rounds to 0 and counts as not rated.
                int ratingStars = Math.round(mRatingBar.getRating());
                if (ratingStars <= 0) {
                    // A repeat count of 0 plays the sweep once, as a hint alongside the toast.
                    animateRating(0);
                    Toast.makeText(activity,
                            StringIds.th_toast_rate_stars_not_rated, Toast.LENGTH_LONG).show();
                } else {
                    onRated(ratingStars);
                    onHostChanged(activity);
                }
            }
        });

        contentView.findViewById(IdResources.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Cancel calls onHostChanged only when the fragment still has an activity, and it
                // never calls onRated.
                if (activity != null) {
                    onHostChanged(activity);
                }
            }
        });

        // The inflated layout becomes the custom view of the dialog that Builder creates.
        Builder builder = new Builder(getContext());
        builder.titleMode = 8;
        builder.customView = contentView;
        return builder.create();
    }

    /**
     * The superclass is not called here, so a cancel neither rates nor calls onHostChanged; only
     * the two buttons do.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // do nothing
    }

    /**
     * Sweeps the bar from 1 to 5 stars linearly over one second per run, with repeatCount extra
     * runs, so 1 gives two runs lasting two seconds in all. After the animator ends, a Handler on
     * the calling thread's looper waits one more second, then clears the rating to 0 and resets
     * mRatingInProgress.
     */
    public final void animateRating(int repeatCount) {
        ValueAnimator animator = ValueAnimator.ofInt(1, 5);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, hence the cast. setRating reaches the rating
                // listener with fromUser false, so only the image changes during the sweep.
                mRatingBar.setRating((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRatingInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 goes through the listener's default branch, which shows
                        // the five-star image and the generic message.
                        mRatingBar.setRating(0);
                        mRatingInProgress = false;
                    }
                }, 1000);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(repeatCount);
        animator.start();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Plays the hint animation twice while no rating is chosen.
        if (!mRatingInProgress && Math.round(mRatingBar.getRating()) <= 0) {
            // Checking mRatingInProgress keeps a second sweep from starting while one is still
            // running or holding.
            animateRating(1);
        }
    }

    /**
     * Receives the rounded star count, which is always 1 or more, before onHostChanged is called.
     */
    public abstract void onRated(int ratingStars);

}
