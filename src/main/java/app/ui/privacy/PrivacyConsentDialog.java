/*
 * Non-cancelable consent dialog showing an intro text, tappable links to the user agreement and
 * privacy policy, and agree and disagree buttons. onAttach takes the listener from the host
 * context when that context implements PrivacyConsentListener. Both buttons share one click
 * handler, which calls agreeAndContinue or disagreeAndExit. Agreeing stores the agree_china_policy
 * flag, calls onHostChanged and then notifies the listener, while disagreeing only notifies it.
 * Subclasses supply the concrete dialog.
 */
package app.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.util4.AppUtils;

import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.main.ui.activity.PrivacyPolicyActivity;
import com.jalmetix.boost.main.ui.activity.UserProtocolActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class PrivacyConsentDialog extends AlertDialogFragment {
    /**
     * Stays null unless the attached context implements PrivacyConsentListener. Every callback is
     * guarded, so without a listener only agreeing has an effect, through the stored flag.
     */
    public PrivacyConsentListener listener;

    /**
     * Shared by both buttons and dispatched by view id; a null view or any other id is ignored.
     */
    public final View.OnClickListener clickListener = view -> {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == IdRes.btn_disagree) {
            disagreeAndExit();
        } else if (id == IdRes.btn_authorize) {
            agreeAndContinue();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PrivacyConsentListener) {
            listener = (PrivacyConsentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        View root = inflater.inflate(LayoutRes.dialog_view_china_privacy, null);
        TextView tvTitle = root.findViewById(IdRes.tv_title);

        Context context = getContext();

        TextView tvPrivacyIntro = root.findViewById(IdRes.tv_intro_privacy);
        // The intro text formats msg_privacy_intro with the app name as its argument.
        tvPrivacyIntro.setText(getString(StringResources.msg_privacy_intro, getString(StringResources.app_name)));

        TextView tvViewPrivacy = root.findViewById(IdRes.tv_view_privacy);

        // Each span pairs a link label with a handler that opens its page only while the network
        // is connected and otherwise shows the network_error toast. The context is captured when
        // the view is created, hence the null check inside each handler.
        List<AppUtils.LinkSpan> linkSpans = new ArrayList<>();
        linkSpans.add(new AppUtils.LinkSpan(getString(StringResources.user_protocal),
                v -> {
                    if (context == null) {
                        return;
                    }
                    if (CommonUtils.isNetworkConnected(context)) {
                        startActivity(new Intent(getActivity(), UserProtocolActivity.class));
                    } else {
                        Toast.makeText(context, StringResources.network_error, Toast.LENGTH_SHORT).show();
                    }
                }));
        linkSpans.add(new AppUtils.LinkSpan(getString(StringResources.privacy_policy_items),
                v -> {
                    if (context == null) {
                        return;
                    }
                    if (CommonUtils.isNetworkConnected(context)) {
                        startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                    } else {
                        Toast.makeText(context, StringResources.network_error, Toast.LENGTH_SHORT).show();
                    }
                }));
        AppUtils.setLinkTexts(getActivity(), tvViewPrivacy,
                getString(StringResources.view_privacy),
                getResources().getColor(ColorRes.text_privacy_link),
                linkSpans);

        root.findViewById(IdRes.btn_disagree).setOnClickListener(clickListener);
        root.findViewById(IdRes.btn_authorize).setOnClickListener(clickListener);

        // Back press and outside touches cannot close the dialog.
        setCancelable(false);

        AnalyticsTracker.getInstance().checkInitialized();

        return root;
    }

    /**
     * The flag is written before onHostChanged and the listener run, so both see the consent
     * already stored. This method does not dismiss the dialog.
     */
    public final void agreeAndContinue() {
        FragmentActivity activity = getActivity();
        AppPrefs.prefs.setBoolean(activity, "agree_china_policy", true);

        onHostChanged(activity);

        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * Stores nothing, so with no listener attached this click has no effect.
     */
    public final void disagreeAndExit() {
        if (listener != null) {
            listener.onDisagree();
        }
    }
}
