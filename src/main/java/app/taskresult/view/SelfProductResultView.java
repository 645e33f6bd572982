/*
 * Builds a self-promotion card from SelfProductResultData: a title, a learn-more button and one
 * inflated row per product. Each row shows the product's name and an icon loaded by Glide from
 * iconUrl. The card is hidden at the start of bind and is attached and shown only if at least one
 * product row was added. recycle, onResume and onPause do nothing.
 */
package app.taskresult.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.taskresult.model.SelfProductResultData;
import app.core.Logger;

public class SelfProductResultView extends BaseResultView<SelfProductResultData> {
    public static final Logger LOG = Logger.forClass(SelfProductResultView.class);

    public SelfProductResultView(Context context) {
        super(context);
    }

    @Override
    public void bind() {
        SelfProductResultData data = getData();
        // Hidden first so that an empty product list leaves nothing visible.
        setVisibility(View.GONE);

        View view = View.inflate(getContext(), LayoutRes.view_task_result_self_product_card_view, null);
        LinearLayout llContent = view.findViewById(IdRes.ll_content);

        TextView textView = view.findViewById(IdRes.tv_title);
        textView.setText(data.title);

        Button button = view.findViewById(IdRes.btn_learn_more);
        button.setOnClickListener(new SelfProductLearnMoreListener(this, data));
        for (SelfProductResultData.ProductItem product : data.products) {
            View productView = View.inflate(getContext(), LayoutRes.view_task_result_self_product_item, null);
            ImageView imageView;
            imageView = productView.findViewById(IdRes.iv_app_icon);
            com.bumptech.glide.Glide.with(getContext()).load(product.iconUrl).into(imageView);

            textView = productView.findViewById(IdRes.tv_app_name);
            textView.setText(product.appName);

            View downloadView = productView.findViewById(IdRes.btn_download);
            // One listener serves both the download button and the whole row, so either one opens
            // the same product target.
            ProductItemClickListener listener = new ProductItemClickListener(this, product);
            downloadView.setOnClickListener(listener);
            productView.setOnClickListener(listener);

            llContent.addView(productView);
        }

        // With an empty list, llContent has no children, so the inflated layout is dropped and the
        // card stays GONE.
        if (llContent.getChildCount() <= 0) {
            LOG.debug("No app, don't startAnimation self product.");
        } else {
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void recycle() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
