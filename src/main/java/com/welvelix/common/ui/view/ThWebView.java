/*
 * A WebView that answers page JavaScript alerts, confirms, prompts, before-unload messages and
 * geolocation requests with app dialogs instead of the platform defaults. Each constructor passes
 * the hosting context to initialize, which installs DialogWebChromeClient only when that context
 * is a FragmentActivity. The client holds the activity weakly and refuses any request while the
 * activity is gone, or while it is a BaseActivity that is paused or finishing. destroy detaches
 * the view before the platform teardown and then clears the static reflected field if one was
 * assigned.
 */
package com.welvelix.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.core.Logger;
import app.activity.BaseActivity;
import app.store.IdResources;
import app.store.LayoutResources;
import app.store.StringIds;
import app.ui.dialog.AlertDialogFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * A custom web view that can handle javascript dialogs.
 */
public class ThWebView extends WebView {

    public static final Logger defaultHelper = Logger.createLogger(Logger.buildTag(""));

    // Static field that is cleared on destroy when set
    public static Field sProviderFiled;

    public ThWebView(Context context) {
        // On API 22 and lower, the web view gets a configuration context instead of the given one.
        super(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? context.createConfigurationContext(new Configuration()) : context);

        // The configuration context is used only for the WebView itself. initialize still gets the
        // original context so its FragmentActivity check can see the activity.
        initialize(context);
    }

    public ThWebView(Context context, AttributeSet attrs) {
        super(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? context.createConfigurationContext(new Configuration()) : context, attrs);

        initialize(context);
    }

    /**
     * Shows a single OK dialog with no click action. The context must be an Activity, or the cast
     * throws ClassCastException.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
        builder.titleMode = 8;
        builder.message = message;
        builder.setPositiveButton(StringIds.ok, null);
        Dialog dialog = builder.create();
        dialog.setOwnerActivity((Activity) context);
        dialog.show();
    }

    public final void initialize(Context context) {
        if (context instanceof FragmentActivity) {
            setWebChromeClient(new DialogWebChromeClient((FragmentActivity) context));
        }

        // Applies only to the same API range that gets the configuration context in the
        // constructors.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    @Override
    public void destroy() {
        // The steps run in order: stop loading, detach from the parent, drop child views, then
        // destroy. This way the platform teardown runs on a view that is no longer in a hierarchy.
        this.stopLoading();

        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();

        super.destroy();

        // Runs after super.destroy. It sets the static field to null through reflection, and any
        // failure, such as an inaccessible field, is rethrown unchecked.
        if (sProviderFiled != null) {
            try {
                sProviderFiled.set(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A web chrome client which use regular information dialogs instead of popup windows.
     */
    public static class DialogWebChromeClient extends WebChromeClient {

        /**
         * Holds only the latest geolocation dialog so onGeolocationPermissionsHidePrompt can
         * dismiss it. The JavaScript dialogs are not stored.
         */
        public AlertDialog dialog;
        /**
         * Weak so the client does not keep a closed activity alive. Every callback reads it again
         * and treats null as a refusal.
         */
        public WeakReference<FragmentActivity> activityRef;

        public DialogWebChromeClient(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public FragmentActivity getActivity() {
            return activityRef.get();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            FragmentActivity activity = activityRef.get();
            // Returning true after cancel tells the WebView the alert was handled, so it shows
            // nothing of its own.
            if (activity == null) {
                result.cancel();
                return true;
            }

            // The paused and finishing checks apply only to a BaseActivity. Any other
            // FragmentActivity always gets the dialog.
            if (activity instanceof BaseActivity && (((BaseActivity) activity).paused || activity.isFinishing())) {
                result.cancel();
                return true;
            }

            showMessageDialog(activity, message);
            // Confirmed right away instead of from a button, so page script resumes while the
            // dialog is still on screen.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, final String url, final String message, final JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            if (activity instanceof BaseActivity && (((BaseActivity) activity).paused || activity.isFinishing())) {
                result.cancel();
                return true;
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
            // The page URL is the title, kept to one line, and the message goes in the body.
            builder.title = url;
            builder.titleSingleLine = true;
            builder.message = message;
            builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The page's confirm() returns true for OK here and false for Cancel below.
                    result.confirm();
                }
            });
            builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            if (activity instanceof BaseActivity && (((BaseActivity) activity).paused || activity.isFinishing())) {
                result.cancel();
                return true;
            }

            showMessageDialog(activity, message);
            // Confirming at once lets the page unload go ahead without waiting for the user.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            if (activity instanceof BaseActivity && (((BaseActivity) activity).paused || activity.isFinishing())) {
                result.cancel();
                return true;
            }

            // The layout must contain tv_message and et_value. The field starts with the page's
            // default value.
            View v = View.inflate(activity, LayoutResources.dialog_prompt, null);
            TextView tvMessage = v.findViewById(IdResources.tv_message);
            tvMessage.setText(message);
            final EditText etValue = v.findViewById(IdResources.et_value);
            etValue.setText(defaultValue);

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
            builder.setTitle(StringIds.new_folder);
            builder.customView = v;
            builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The typed text, possibly empty, becomes the return value of the page's
                    // prompt(). Cancel makes prompt() return null.
                    result.confirm(etValue.getText().toString());
                }
            });
            builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            Activity activity = activityRef.get();
            if (activity == null) {
                // Returning without invoking the callback leaves the request unanswered.
                return;
            }

            if (activity instanceof BaseActivity && (((BaseActivity) activity).paused || activity.isFinishing())) {
                return;
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
            builder.setTitle(StringIds.geo_location_title);
            builder.message = activity.getString(StringIds.geo_location_message, origin);
            builder.setPositiveButton(StringIds.accept, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The third argument true asks the WebView to retain the decision for this
                    // origin beyond the current page.
                    callback.invoke(origin, true, true);
                }
            });
            builder.setNegativeButton(StringIds.decline, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, true);
                }
            });
            dialog = builder.create();
            // Back presses and outside taps do not close it. It ends through a button or the hide
            // callback below.
            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);
            dialog.show();
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            // Also guards against a hide call that arrives before any prompt was shown or after
            // the dialog closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
