/*
 * Shows the page that appears after a task finishes: a title bar, a success icon, a message with
 * an optional link, and a TaskResultView filled with cards. newInstance packs the title, message,
 * ad placement and the caller icon's screen y into arguments, and onCreate reads them back.
 * onActivityCreated builds the views, raises a show counter and schedules WidgetPinReminder. The
 * first onStart then animates a check mark from the caller's icon onto this page's icon.
 */
package app.home.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.util.AppPrefs;
import app.taskresult.model.Label;
import app.home.card.model.LinkMessageClickEvent;
import app.taskresult.model.TextPair;
import app.taskresult.view.BaseResultView;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.util4.AppUtils;
import org.greenrobot.eventbus.EventBus;

import com.jalmetix.boost.common.taskresult.view.TaskResultView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

public class TaskResultFragment extends Fragment {
    public static final Logger logger = Logger.create(TaskResultFragment.class);
    /**
     * True only while the entry animation runs; TransitionAnimatorListener sets and clears it.
     */
    public boolean animating = false;
    /**
     * Cleared on the first onStart, so the entry animation runs once per fragment instance.
     */
    public boolean animateOnStart = true;
    public ImageView icon;
    /**
     * Screen y of the icon passed to newInstance; the check mark starts its animation there.
     */
    public int resultViewY;
    public String message;
    public Handler handler;
    public TaskResultView resultView;
    public View transitionBg;
    public ImageView transitionOk;
    public ViewGroup floatIconContainer;
    public String title;
    /**
     * Task kind, 2 when the key is missing. It goes to TaskResultView.populate and selects the
     * widget in WidgetPinReminder.
     */
    public int source;
    public String adPresenterName;
    public NativeAdPresenter adPresenter;

    /**
     * Reads the icon's position at call time, so that icon should already be laid out. Example: an
     * icon whose top is 640 px down the screen stores result_view_y = 640. The keys must match
     * those read in onCreate.
     */
    public static TaskResultFragment newInstance(int source, TextPair textPair, Label adPresenterName, ImageView icon) {
        TaskResultFragment fragment = new TaskResultFragment();
        Bundle args = new Bundle();
        args.putInt("source", source);
        args.putString("title", textPair.first);
        args.putString("message", textPair.second);
        args.putString("ad_presenter_str_native_top_card", adPresenterName.text);
        int[] imverLocOnScreen = new int[2];
        icon.getLocationOnScreen(imverLocOnScreen);
        args.putInt("result_view_y", imverLocOnScreen[1]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so the posted reminder and the animation both
        // run there.
        this.handler = new Handler();
        Bundle arguments = getArguments();
        // Without arguments, the fields keep their defaults: source 0, null strings and y 0.
        if (arguments != null) {
            this.source = arguments.getInt("source", 2);
            this.title = arguments.getString("title");
            this.message = arguments.getString("message");
            this.adPresenterName = arguments.getString("ad_presenter_str_native_top_card");
            this.resultViewY = arguments.getInt("result_view_y", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_task_result, container, false);
        this.floatIconContainer = view.findViewById(IdRes.ll_float_icon_ad_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The super call satisfies the framework's check that the super method ran; without it
        // the fragment throws.
        super.onActivityCreated(savedInstanceState);
        View fragmentView = getView();
        Context context = getContext();
        // Sets the title and a back button whose taps reach the host through BackClickListener,
        // then calls apply().
        TitleBar.Configurer configure = ((TitleBar) fragmentView.findViewById(IdRes.title_bar)).getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, this.title);
        configure.setBackButton(new BackClickListener(this));
        configure.apply();
        this.icon = fragmentView.findViewById(IdRes.iv_result_icon);
        this.icon.setImageResource(DrawableRes.ic_vector_success);
        TextView tvResultMessage = fragmentView.findViewById(IdRes.tv_result_message);
        if (!TextUtils.isEmpty(this.message)) {
            // Text after '#' is shown as an underlined, clickable link
            String[] messageParts = this.message.split("#");
            // Example: "Freed 120 MB#Learn more" shows "Freed 120 MB" as the message and "Learn
            // more" as the link. Text after a second '#' is dropped, and a trailing '#' with
            // nothing after it gives no link.
            tvResultMessage.setText(messageParts[0]);
            if (messageParts.length > 1) {
                TextView tvLinkMessage = fragmentView.findViewById(IdRes.tv_link_message);
                tvLinkMessage.setText(messageParts[1]);
                tvLinkMessage.setVisibility(View.VISIBLE);
                tvLinkMessage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvLinkMessage.getPaint().setAntiAlias(true);
                // A link tap is posted as a LinkMessageClickEvent on the default EventBus for any
                // registered subscriber.
                tvLinkMessage.setOnClickListener(v -> EventBus.getDefault().post(new LinkMessageClickEvent()));
            }
        }
        this.resultView = new TaskResultView(context);
        ((LinearLayout) fragmentView.findViewById(IdRes.ll_cards)).addView(this.resultView);
        // The bottom placement is "NB_TaskResultBottom" in function style and "F_TaskResult" in
        // news style; any other config value means populate is not called.
        if (HomeCard.isFunctionStyle()) {
            this.resultView.populate(this.source, new String[]{this.adPresenterName, "NB_TaskResultBottom"});
        } else if (HomeCard.isNewsStyle()) {
            this.resultView.populate(this.source, new String[]{this.adPresenterName, "F_TaskResult"});
        }
        this.transitionBg = fragmentView.findViewById(IdRes.v_transition_bg);
        this.transitionOk = fragmentView.findViewById(IdRes.iv_transition_ok);
        // Kept hidden until TransitionAnimatorListener shows it when the entry animation ends.
        this.icon.setVisibility(View.INVISIBLE);
        // Starts the check mark at the caller's icon, less the status bar height, e.g. 640 − 72 =
        // 568 with a 72 px bar.
        this.transitionOk.setY((float) (this.resultViewY - AppUtils.getStatusBarHeight(context)));
        // Adds one to the stored "task_result_show_times" count each time a result page is set up.
        AppPrefs.prefs.putInt(getContext(), "task_result_show_times", AppPrefs.getTaskResultShowTimes(getContext()) + 1);
        // Runs 1.5 s later on the main thread; WidgetPinReminder checks that the activity is still
        // alive before acting.
        this.handler.postDelayed(new WidgetPinReminder(this), 1500);
        if (this.adPresenter == null) {
            AdManager.getInstance().createNativeBannerAd(getActivity(), "NB_MainPageFloatIcon");
            this.adPresenter = null;
            logger.warn("Create AdPresenter is null, NB_MainPageFloatIcon");
        }
    }

    @Override
    public void onDestroyView() {
        // Recycles each row of the result view before its views go away; when either the view or
        // its rows are null, nothing is recycled.
        if (this.resultView != null) {
            if (this.resultView.rows != null) {
                for (BaseResultView card : this.resultView.rows) {
                    card.recycle();
                }
            }
        }
        if (this.adPresenter != null) {
            this.adPresenter.destroy(getActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.resultView != null) {
            this.resultView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.resultView != null) {
            this.resultView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before posting, so later onStart calls, such as returning from
        // another screen, do not replay the animation.
        if (this.animateOnStart) {
            this.animateOnStart = false;
            // Move and scale the transition check mark onto the result icon while fading out the background
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = TaskResultFragment.this.getContext();
                    // A null context means the fragment was detached before the message ran, so
                    // nothing is animated.
                    if (context != null) {
                        int[] transitionLoctionArr = new int[2];
                        TaskResultFragment.this.icon.getLocationInWindow(transitionLoctionArr);
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(TaskResultFragment.this.transitionOk, View.X, TaskResultFragment.this.transitionOk.getX(), (float) transitionLoctionArr[0]);
                        // The status bar height is subtracted here as well, matching how the start
                        // y was set in onActivityCreated.
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(TaskResultFragment.this.transitionOk, View.Y, TaskResultFragment.this.transitionOk.getY(), (float) (transitionLoctionArr[1] - AppUtils.getStatusBarHeight(context)));
                        // Scale that makes the check mark as wide as the icon, e.g. a 96 px icon
                        // and a 48 px mark give 2.0. When both widths are 0 the division gives
                        // NaN, and the scale falls back to 1.
                        float f = ((float) TaskResultFragment.this.icon.getWidth()) / TaskResultFragment.this.transitionOk.getWidth();
                        if (Float.isNaN(f)) {
                            f = 1.0f;
                        }
                        ObjectAnimator animatorZoomX = ObjectAnimator.ofFloat(TaskResultFragment.this.transitionOk, View.SCALE_X, new float[]{f});
                        ObjectAnimator animatorZoomY = ObjectAnimator.ofFloat(TaskResultFragment.this.transitionOk, View.SCALE_Y, new float[]{f});
                        // A top-left pivot keeps the scaled mark anchored at its X and Y, so it
                        // ends over the icon's top-left corner.
                        TaskResultFragment.this.transitionOk.setPivotX(0.0f);
                        TaskResultFragment.this.transitionOk.setPivotY(0.0f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // All five run together for 500 ms: they move in x and y, scale in x and
                        // y, and fade the background from opaque to transparent.
                        animatorSet.playTogether(new Animator[]{animatorX, animatorY, animatorZoomX, animatorZoomY, ObjectAnimator.ofFloat(TaskResultFragment.this.transitionBg, View.ALPHA, new float[]{1.0f, 0.0f})});
                        animatorSet.setDuration(500);
                        animatorSet.addListener(new TransitionAnimatorListener(TaskResultFragment.this));
                        animatorSet.start();
                    }
                }
            });
        }
    }

    /**
     * Hosting activities implement this to handle the title bar back button, which
     * BackClickListener forwards.
     */
    public interface TaskResultActionListener {
        void onBackRequested();
    }
}
