/*
 * Shows a full-width bottom sheet that lists two share targets in a two-column grid. Tapping an
 * item builds share text from the gold coin config and the cached newcomer coin count and passes
 * it to WeChatShareHelper. The time is recorded on WelriVikController when the helper reports
 * success.
 */
package app.checkin.dialog;

import androidx.fragment.app.FragmentActivity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.StyleRes;
import app.welrivik.WelriVikController;
import app.welrivik.service.AdSdk;
import app.reward.coin.GoldCoinStore;
import model.CachedItem;
import model.TimingInfo;
import app.welrivik.adapter.ShareAdapter;
import app.share.files.WeChatShareHelper;

import app.ui.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public final class ShareDialog extends AlertDialogFragment<FragmentActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SlideBottomDialog style is used here instead of the PopDialog style of the other
        // popups.
        setStyle(STYLE_NO_TITLE, StyleRes.SlideBottomDialog);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // setCancelable is never called, so back press and outside taps can close the sheet.
        return inflater.inflate(LayoutRes.dialog_fragment_share, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // Full screen width with the current height, anchored to the bottom edge.
                window.setLayout(
                        getResources().getDisplayMetrics().widthPixels, window.getAttributes().height);
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final RecyclerView methodView = view.findViewById(IdRes.rv_share_method);
        final Context context = getContext();
        if (context != null) {
            methodView.setLayoutManager(new GridLayoutManager(context, 2));
            // Item types 0 and 1 are what shareContent maps to the helper's scene argument.
            List<ShareAdapter.ShareItem> itemList = new ArrayList<>();
            itemList.add(
                    new ShareAdapter.ShareItem(0, DrawableRes.ic_vector_we_chat_circle_of_friends,
                            getString(StringResources.share_to_circle_of_friends)));
            itemList.add(new ShareAdapter.ShareItem(1, DrawableRes.ic_vector_we_chat_friends,
                    getString(StringResources.share_to_friends)));

            methodView.setAdapter(new ShareAdapter(itemList,
                    (shareItem) -> {
                        // Uses the context captured when the view was created.
                        shareContent(context, shareItem);
                    }));

        }
    }

    public void shareContent(
            final Context context,
            final ShareAdapter.ShareItem shareItem) {

        TimingInfo configBundle =
                ((GoldCoinStore) AdSdk.Services.INSTANCE.goldCoinStore).loadGoldCoinInfo(context);
        // Without gold coin config or coin info this returns silently. dismiss() is not reached, so the
        // sheet stays open.
        if (configBundle == null) {
            return;
        }
        CachedItem cachedItem = AdSdk.Services.INSTANCE.newcomerRewardStore.loadNewcomerReward(context);
        if (cachedItem == null) {
            return;
        }

        // Money is count divided by interval in float, for example 3000 and 10000 give 0.3, sent
        // as "0.3". An interval of 0 gives Infinity.
        float money = 1.0F * cachedItem.count / configBundle.interval;
        final String text = getString(StringResources.fill_share_content, String.valueOf(money));

        final WeChatShareHelper helper = WeChatShareHelper.getInstance(context);
        boolean succeeded = helper
                .shareText(context, text, shareItem.shareType == 0 ? 1 : 0);
        if (succeeded) {
            // The share time is recorded only when shareText reports success. dismiss() is called either
            // way.
            WelriVikController.getInstance().lastActionTime = System.currentTimeMillis();
        }
        dismiss();
    }
}
