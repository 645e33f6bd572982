package app.checkin.dialog;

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
import app.welrivik.business.data.AdSdk;
import app.welrivik.business.data.source.config.GoldCoinConfigRepository;
import model.CachedItem;
import app.welrivik.model.GoldCoinConfig;
import app.welrivik.adapter.ShareAdapter;
import app.share.files.WeChatShareHelper;

import app.ui.dialog.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet share picker that shares a money-value text to WeChat.
 */
public final class ShareDialog extends f_2<b.m.d.d_2> {

    @Override
    public void S2(Bundle savedInstanceState) {
        super.S2(savedInstanceState);
        M3(1, StyleRes.SlideBottomDialog);
    }

    @Override
    public View V2(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final Dialog dialog = f0;
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return inflater.inflate(LayoutRes.dialog_fragment_share, container, false);
    }

    @Override
    public void k3() {
        super.k3();
        final Dialog dialog = f0;
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(
                        H1().getDisplayMetrics().widthPixels, window.getAttributes().height);
                // Spans the full screen width and is anchored to the bottom, to match the
                // slide-bottom style.
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void m3(final View view, final Bundle savedInstanceState) {
        final RecyclerView methodView = view.findViewById(IdRes.rv_share_method);
        final Context context = a();
        if (context != null) {
            methodView.setLayoutManager(new GridLayoutManager(context, 2));
            List<ShareAdapter.ShareItem> itemList = new ArrayList<>();
            // Item type 0 is the circle-of-friends entry and type 1 is the friends entry.
            itemList.add(
                    new ShareAdapter.ShareItem(0, DrawableRes.ic_vector_we_chat_circle_of_friends,
                            L1(StringResources.share_to_circle_of_friends)));
            itemList.add(new ShareAdapter.ShareItem(1, DrawableRes.ic_vector_we_chat_friends,
                    L1(StringResources.share_to_friends)));

            methodView.setAdapter(new ShareAdapter(itemList,
                    (shareItem) -> {
                        shareContent(context, shareItem);
                    }));

        }
    }

    public void shareContent(
            final Context context,
            final ShareAdapter.ShareItem shareItem) {

        GoldCoinConfig configBundle =
                ((GoldCoinConfigRepository) AdSdk.getConfigSource()).loadGoldCoinInfo(context);
        // Without gold coin config or coin info this returns silently. I3 is not reached, so the
        // sheet stays open.
        if (configBundle == null) {
            return;
        }
        CachedItem cachedItem = AdSdk.getCoinInfoSource().getCoinInfo(context);
        if (cachedItem == null) {
            return;
        }

        // Float division. For example, count 5000 with interval 10000 gives 0.5, formatted as
        // "0.5". A zero interval yields Infinity rather than throwing.
        float money = 1.0F * cachedItem.count / configBundle.interval;
        final String text = S1(StringResources.fill_share_content, String.valueOf(money));

        final WeChatShareHelper helper = WeChatShareHelper.getInstance(context);
        boolean succeeded = helper
                .shareText(context, text, shareItem.shareType == 0 ? 1 : 0);
        if (succeeded) {
            // The share time is recorded only when shareText reports success. I3 is called either
            // way.
            WelriVikController.getInstance().lastShareTime = System.currentTimeMillis();
        }
        I3();
    }
}
