/*
 * Shows a modal progress dialog that moves from a running state to a result state and reports user
 * actions to a ProgressListener. Display settings arrive as a Parcelable Parameter in the fragment
 * arguments. onCreateView inflates the layout, applies the Parameter and, on recreation, restores
 * the result flags and re-fetches the listener from a hosting ListenerProvider activity. While the
 * dialog is running, setProgress and updateProgress refresh the bar and counters. showResult swaps
 * the whole view to a result icon and a done button. onSaveInstanceState writes the Parameter,
 * listener id and result flags, which onCreateView reads back.
 */
package com.welvelix.common.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.view.CircularProgressBar;

import app.store.ColorResources;
import app.store.DrawableResources;
import app.store.IdResources;
import app.store.LayoutResources;
import app.store.ResultCode;
import app.store.StringIds;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.DialogLinkSpan;
import app.ui.dialog.DismissRunnable;

/**
 * Fields are public and are filled in onCreateView, so updateProgress, setProgress and showResult
 * must not run before the view exists.
 */
public class ProgressDialogFragment extends AlertDialogFragment {
    public static final String KEY_LISTENER_ID = "listener_id";
    private static final String KEY_PARAMETER = "parameter";
    public static final String KEY_RESULT_VIEW = "is_result_view";
    private static final String KEY_DIALOG_STATE = "dialog_state";
    /**
     * Milliseconds; in this class it only serves as the default for Parameter.autoDismissDelay.
     */
    private static final long MIN_DIALOG_SHOW_DURATION = 1500;
    /**
     * Saved as an int under KEY_DIALOG_STATE; on restore, any value other than these three maps
     * resultType to null.
     */
    public static final int DIALOG_STATE_SUCCESS = 0;
    public static final int DIALOG_STATE_FAILED = 1;
    public static final int DIALOG_STATE_WARNING = 2;

    // 进度条
    public CircularProgressBar progressBar;
    // 主要信息
    public TextView messageText;
    // 百分比数字
    public TextView percentageText;
    // 进度值：分子/分母
    public TextView progressValueText;
    /**
     * Hidden both at creation and in showResult; nothing here makes it visible.
     */
    public TextView subMessageText;
    // 取消按钮
    public Button cancelButton;
    // 确认键
    public Button doneButton;
    // 第二个按钮
    public Button secondButton;
    // 结果图标
    public ImageView resultImage;
    // 链接文本
    public TextView linkText;

    // callbacks
    public ProgressDialogFragment.ProgressListener listener;

    // 构造参数
    public Parameter parameter;

    // dialog state
    public ResultCode resultType = ResultCode.SUCCESS;
    /**
     * Decides whether a cancel from the back key or the cancel-confirm "yes" counts as onConfirmed
     * (true) or onCancelled (false).
     */
    public boolean isResultView;

    /**
     * Holds the "really cancel?" confirmation opened by the cancel button; onDismiss closes it so
     * it does not outlive this fragment.
     */
    public AlertDialog dialog;

    // 创建视图的时间
    public long startTime;
    /**
     * Set only from saved state; when non-null it takes priority over parameter.listenerId in the
     * listener lookup.
     */
    public String listenerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 记录创建时间
        startTime = SystemClock.elapsedRealtime();

        // 恢复状态回参数
        if (savedInstanceState == null) {
            // On a fresh creation the arguments supply the Parameter; after recreation the saved
            // copy is used instead, because setProgress has changed its progress since the
            // arguments were set.
            Bundle arguments = getArguments();
            if (arguments != null) {
                parameter = arguments.getParcelable(KEY_PARAMETER);
            }
        } else {
            parameter = savedInstanceState.getParcelable(KEY_PARAMETER);
            listenerId = savedInstanceState.getString(KEY_LISTENER_ID);
            isResultView = savedInstanceState.getBoolean(KEY_RESULT_VIEW);
            // Converts the saved int back to a ResultCode via the DIALOG_STATE_* constants.
            int resultTypeValue = savedInstanceState.getInt(KEY_DIALOG_STATE);
            resultType = resultTypeValue == DIALOG_STATE_FAILED ? ResultCode.FAILED
                    : resultTypeValue == DIALOG_STATE_WARNING ? ResultCode.WARNING
                    : resultTypeValue == DIALOG_STATE_SUCCESS ? ResultCode.SUCCESS : null;
        }

        // With no arguments and no saved state, every field takes the Parameter defaults, e.g.
        // cancelable false and indeterminate true.
        if (parameter == null) {
            parameter = new Parameter();
        }

        // 确定进度样式
        if (parameter.autoIndeterminate) {
            // With max 0 or 1 the bar spins indefinitely; with max 5 it shows determinate
            // progress. This overrides any indeterminate value the caller set.
            parameter.indeterminate = parameter.max <= 1;
        }

        // 创建View
        View v = inflater.inflate(LayoutResources.th_dialog_progress, container);

        messageText = v.findViewById(IdResources.tv_message);
        progressBar = v.findViewById(IdResources.cpb_line);
        percentageText  = v.findViewById(IdResources.tv_percentage);
        progressValueText = v.findViewById(IdResources.tv_progress_value);
        subMessageText = v.findViewById(IdResources.tv_sub_message);
        cancelButton = v.findViewById(IdResources.btn_cancel);
        doneButton = v.findViewById(IdResources.btn_done);
        secondButton = v.findViewById(IdResources.btn_second_button);

        //控件颜色
        if(parameter.progressColor != -1){
            progressBar.setProgressColor(parameter.progressColor);
        }

        FrameLayout extendAreaTop = v.findViewById(IdResources.v_extend_area_top);
        FrameLayout extendAreaBottom = v.findViewById(IdResources.v_extend_area_bottom);
        resultImage = v.findViewById(IdResources.iv_result);
        linkText = v.findViewById(IdResources.tv_link_button);

        // 防止息屏(如果设置了)
        v.setKeepScreenOn(parameter.keepScreenOn);

        // 取消按钮
        if (!parameter.cancelable) {
            // Cancel modes: not cancelable hides the button and blocks back; Button shows the
            // button but blocks back; BackKey allows back and hides the button; ButtonAndBackKey
            // allows both.
            setCancelable(false);
            cancelButton.setVisibility(View.GONE);
        } else {
            if (parameter.cancelMode == CancelMode.Button) {
                setCancelable(false);
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                setCancelable(true);
                if (parameter.cancelMode == CancelMode.BackKey) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // 链接
        if (!TextUtils.isEmpty(parameter.linkText)) {
            // LinkMovementMethod is required so that taps on the span reach DialogLinkSpan.
            linkText.setMovementMethod(LinkMovementMethod.getInstance());
            linkText.setClickable(true);
            SpannableString sp2 = new SpannableString(parameter.linkText);
            DialogLinkSpan dialogLinkSpan = new DialogLinkSpan(this, sp2);
            // The span covers the whole link string, so a tap anywhere on the text triggers it.
            sp2.setSpan(dialogLinkSpan, 0, sp2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            linkText.setText(sp2);
            // A transparent highlight stops the pressed link from showing a colored background.
            linkText.setHighlightColor(ContextCompat.getColor(getContext(), ColorResources.transparent));
        }

        // 设置进度
        resultImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(parameter.indeterminate);
        if (!parameter.indeterminate) {
            // The bar always works on a 0–100 percentage scale rather than raw units; the max > 0
            // check avoids dividing by zero.
            progressBar.setMax(100);
            if (parameter.max > 0) {
                progressBar.setProgress((int) (parameter.progress * 100 / parameter.max));
            }
        }
        percentageText.setVisibility(parameter.indeterminate ? View.GONE : View.VISIBLE);
        progressValueText.setVisibility(parameter.indeterminate ? View.GONE : View.VISIBLE);
        // Hides the "progress/max" counter even in determinate mode, while the percentage stays
        // visible.
        if (parameter.hideProgressValue) {
            progressValueText.setVisibility(View.GONE);
        }
        subMessageText.setVisibility(View.GONE);

        //设置取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling goes through a yes/no confirmation rather than acting at once.
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
                builder.setTitle(StringIds.cancel);
                builder.messageResId = StringIds.th_cancel_confirm;
                builder.setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 点击确认
                        if (isResultView) {
                            // The same confirmation means "confirm" once the dialog is in the
                            // result state and "cancel" while it is still running.
                            if (listener != null) {
                                listener.onConfirmed(ProgressDialogFragment.this);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCancelled(ProgressDialogFragment.this);
                            }
                        }
                    }
                });

                // A null listener makes "no" simply close the confirmation and keep the progress
                // dialog running.
                builder.setNegativeButton(StringIds.no, null);
                dialog = builder.create();
                // The owner activity is set so the confirmation is tied to the current host.
                dialog.setOwnerActivity(getActivity());
                dialog.show();
            }
        });

        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onHostChanged runs with the current activity before the listener is told of the
                // confirmation.
                onHostChanged(getActivity());
                // 点击确认
                if (listener != null) {
                    listener.onConfirmed(ProgressDialogFragment.this);
                }
            }
        });

        // 初始化进度数值
        updateProgress();
        // The message is set after updateProgress, so the counters and text both reflect the
        // restored Parameter.
        messageText.setText(parameter.message);

        // 恢复结果态
        if (isResultView) {
            // Re-entering the result state after recreation rebuilds the result view that saved
            // state recorded.
            showResult();
        }

        // 绑定回调
        if (savedInstanceState != null && getActivity() instanceof ListenerProvider) {
            // Listeners cannot be saved in the Bundle, so after recreation they are fetched again
            // from the activity by id. This is skipped when the host does not implement
            // ListenerProvider.
            ListenerProvider provider = (ListenerProvider) getActivity();
            if (provider.hasListener(parameter.listenerId)) {
                listener = provider.getListener(listenerId != null ? listenerId : parameter.listenerId);
            } else {
                // When the provider has no listener for the id, a DismissRunnable for this
                // fragment is posted instead of being run directly, so it executes after
                // onCreateView has returned.
                new Handler().post(new DismissRunnable(this));
            }
        }

        return v;
    }

    /**
     * 显示结果态
     */
    public final void showResult() {
        // 显示确认对话框状态
        messageText.setText(parameter.message);
        // Every progress-related view and the second button are hidden, so only the message, the
        // result icon and the done button remain.
        doneButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        percentageText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressValueText.setVisibility(View.GONE);
        subMessageText.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);
        resultImage.setVisibility(View.VISIBLE);
        secondButton.setVisibility(View.GONE);

        int resId;
        // The default branch shows the success icon for any ResultCode other than these three.
        switch (resultType) {
            case SUCCESS:
                resId = DrawableResources.th_ic_vector_success;
                break;
            case FAILED:
                resId = DrawableResources.th_ic_vector_failed;
                break;
            case WARNING:
                resId = DrawableResources.th_ic_vector_warning;
                break;
            default:
                resId = DrawableResources.th_ic_vector_success;
                break;
        }

        // After this call the dialog can be cancelled by back or outside touch even if the running
        // state blocked it; onCancel then reports onConfirmed when isResultView is set.
        resultImage.setImageResource(resId);

        // 结果态允许取消
        setCancelable(true);
    }

    /**
     * 更新进度
     */
    public final void updateProgress() {
        // Runs the auto rule again because max may have changed since creation; e.g. max going
        // from 0 to 10 switches the spinner to a determinate bar and shows the percentage.
        if (parameter.autoIndeterminate) {
            // 确定进度样式
            parameter.indeterminate = parameter.max <= 1;
            progressBar.setIndeterminate(parameter.indeterminate);
            percentageText.setVisibility(parameter.indeterminate ? View.GONE : View.VISIBLE);
        }

        if (!parameter.indeterminate && parameter.max > 0) {
            // Integer division truncates: progress 3 of max 8 gives 300 / 8 = 37, shown as a
            // percentage and set on the bar.
            int percentage = (int) (parameter.progress * 100 / parameter.max);
            percentageText.setText(getString(StringIds.th_percentage_text,percentage));
            progressBar.setProgress(percentage);
            // Raw counter text, e.g. "3/8".
            progressValueText.setText(parameter.progress + "/" + parameter.max);
        }
    }

    /**
     * Updates the shared Parameter, so the new value is also what onSaveInstanceState saves.
     */
    public void setProgress(long progress) {
        parameter.progress = progress;
        updateProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The Parameter is saved with its current progress, and onCreateView prefers this copy
        // over the arguments.
        outState.putParcelable(KEY_PARAMETER, parameter);
        outState.putString(KEY_LISTENER_ID, listenerId);
        outState.putBoolean(KEY_RESULT_VIEW, isResultView);
        // Relies on resultType being non-null at save time.
        outState.putInt(KEY_DIALOG_STATE, resultType.code);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 按后退
        if (isResultView) { // 确认结果
            // Called for back-key or outside-touch cancels, which are only possible when
            // setCancelable(true) is in force.
            if (listener != null) {
                listener.onConfirmed(this);
            }
        } else { // 中断
            if (listener != null) {
                listener.onCancelled(this);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes a confirmation that is still open, so it is not left behind after the progress
        // dialog goes away.
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
        }

        // 回调
        if (listener != null) {
            // onDismissed fires on every dismissal, after any onConfirmed or onCancelled triggered
            // by a cancel.
            listener.onDismissed(this);
        }

        super.onDismiss(dialog);
    }

    /**
     * 对话框回调监听器
     */
    public interface ProgressListener {
        /**
         * 对话框消失
         */
        void onDismissed(ProgressDialogFragment dialog);

        /**
         * 用户确认
         */
        void onConfirmed(ProgressDialogFragment dialog);

        /**
         * 用户取消
         */
        void onCancelled(ProgressDialogFragment dialog);

        void onAction(ProgressDialogFragment dialog, String action);
    }

    /**
     * 回调提供者
     */
    public interface ListenerProvider {
        /**
         * Used on recreation to check that a listener id still has a live listener before it is
         * fetched.
         */
        boolean hasListener(String id);

        ProgressListener getListener(String id);
    }

    /**
     * 取消模式
     */
    public enum CancelMode {
        /**
         * Saved by ordinal in Parameter, so reordering these constants changes how saved parcels
         * are read back.
         */
        Button, BackKey, ButtonAndBackKey
    }

    /**
     * 构建参数
     */
    public static class Parameter implements Parcelable {

        // 回调监听器Id
        public String listenerId;

        // 提示语
        public String message;

        // 当前进度
        public long progress = 0;

        // 最大进度
        public long max = 0;

        // 允许取消
        public boolean cancelable = false;

        // 取消模式
        public CancelMode cancelMode = CancelMode.Button;

        // 确定循环/确定进度
        public boolean indeterminate = true;

        // 自动设置确定进度。
        // 当max不大于1，使用循环进度；
        // 否则使用确定进度。
        public boolean autoIndeterminate = true;

        // 隐藏进度数字，如1/1
        public boolean hideProgressValue = false;

        // 链接文本
        public String linkText;

        public String extraText;

        // 防止息屏
        public boolean keepScreenOn = false;

        /**
         * Milliseconds; defaults to MIN_DIALOG_SHOW_DURATION.
         */
        public long autoDismissDelay = MIN_DIALOG_SHOW_DURATION;

        // -1 表示不设置颜色
        public int progressColor = -1;

        public Parameter() {
        }

        /**
         * Standard Parcelable factory that Bundle.getParcelable uses to rebuild a Parameter.
         */
        public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {

            @Override
            public Parameter createFromParcel(Parcel source) {
                return new Parameter(source);
            }

            @Override
            public Parameter[] newArray(int size) {
                return new Parameter[size];
            }
        };

        /**
         * Reads the fields in exactly the order writeToParcel writes them; any change to one must
         * be made to the other.
         */
        public Parameter(Parcel src) {
            listenerId = src.readString();
            message = src.readString();
            progress = src.readLong();
            max = src.readLong();
            cancelable = src.readByte() != 0;
            // Converts the saved ordinal back into a CancelMode; an ordinal outside values() would
            // throw.
            cancelMode = ProgressDialogFragment.CancelMode.values()[src.readInt()];
            indeterminate = src.readByte() != 0;
            autoIndeterminate = src.readByte() != 0;
            hideProgressValue = src.readByte() != 0;
            linkText = src.readString();
            extraText = src.readString();
            keepScreenOn = src.readByte() != 0;
            autoDismissDelay = src.readLong();
            progressColor = src.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans are written as single bytes and read back as "non-zero means true".
            dest.writeString(listenerId);
            dest.writeString(message);
            dest.writeLong(progress);
            dest.writeLong(max);
            dest.writeByte(cancelable ? (byte) 1 : (byte) 0);
            dest.writeInt(cancelMode.ordinal());
            dest.writeByte(indeterminate ? (byte) 1 : (byte) 0);
            dest.writeByte(autoIndeterminate ? (byte) 1 : (byte) 0);
            dest.writeByte(hideProgressValue ? (byte) 1 : (byte) 0);
            dest.writeString(linkText);
            dest.writeString(extraText);
            dest.writeByte(keepScreenOn ? (byte) 1 : (byte) 0);
            dest.writeLong(autoDismissDelay);
            dest.writeInt(progressColor);
        }
    }
}
