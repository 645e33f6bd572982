/*
 * Click handler for one product row of a SelfProductResultView. With a target URL it starts
 * MarketUrlRedirectActivity, carrying the app name and URL. Otherwise it opens the app market for
 * the product's campaign id with fixed source tags.
 */
package app.taskresult.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welvelix.common.ui.activity.MarketUrlRedirectActivity;

import app.taskresult.model.SelfProductResultData;
import app.store.MarketLinks;

public class ProductItemClickListener implements View.OnClickListener {

    public final SelfProductResultView card;
    public final SelfProductResultData.ProductItem product;

    public ProductItemClickListener(SelfProductResultView card, SelfProductResultData.ProductItem product) {
        this.card = card;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        final Context context = card.getContext();
        if (!TextUtils.isEmpty(product.targetUrl)) {
            Intent intent = new Intent(context, MarketUrlRedirectActivity.class);
            intent.putExtra("AppName", product.appName);
            intent.putExtra("OriginalUrl", product.targetUrl);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
            // there is no existing task to join.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            MarketLinks.openMarket(context, product.campaignId, "GalleryVault", "TaskResult", "CrossPromotion", true);
        }
    }
}
