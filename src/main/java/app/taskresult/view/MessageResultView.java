/*
 * Builds a message card from MessageResultData each time bind runs. It inflates a fresh card
 * layout and shows or hides the title, content, icon and progress bar by whether their data is
 * present. It then fills an icon row and adds the layout as a full-width child. setIcons draws up
 * to three app icons loaded through CommonUtils.getContextRequests, followed by a bold '...' when
 * more exist. recycle, onResume and onPause do nothing.
 */
package app.taskresult.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.common.ui.view.HorizontalProgressBar;

import app.IdRes;
import app.LayoutRes;
import app.info.PackageKey;
import app.util.CommonUtils;
import app.taskresult.model.MessageResultData;
import app.util4.DensityUtils;

import java.util.List;

public class MessageResultView extends BaseResultView<MessageResultData> {
    public MessageResultView(Context context) {
        super(context);
    }

    @Override
    public void bind() {
        MessageResultData data = getData();

        View view = View.inflate(getContext(), LayoutRes.view_task_result_message_card_view, null);
        TextView textView = view.findViewById(IdRes.tv_title);
        // A null or empty title or content hides its view rather than leaving blank space.
        if (!TextUtils.isEmpty(data.title)) {
            textView.setText(data.title);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        textView = view.findViewById(IdRes.tv_content);
        if (!TextUtils.isEmpty(data.content)) {
            textView.setText(data.content);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }


        ImageView imageView = view.findViewById(IdRes.iv_title_icon);
        // An iconResId of 0, the field default, or any negative value hides the icon.
        if (data.iconResId > 0) {
            imageView.setImageResource(data.iconResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The tint is applied whether or not the icon is shown; it defaults to black in the model.
        imageView.setColorFilter(data.iconTint);


        HorizontalProgressBar progressBar = view.findViewById(IdRes.progress_bar);
        if (data.showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(data.progress);

            progressBar.setBackgroundColor(data.progressBackgroundColor);
            progressBar.setForegroundColor(data.progressColor);
            // The maximum is fixed at 100, so progress is on a 0 to 100 scale.
            progressBar.setMax(100);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // With null or empty app icons, the container is left as inflated.
        if (data.appIcons != null && data.appIcons.size() > 0) {
            LinearLayout linearLayout;
            linearLayout = view.findViewById(IdRes.icons_container);
            linearLayout.removeAllViews();

            setIcons(linearLayout, data.appIcons, data.hasMoreIcons);
        }

        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setIcons(LinearLayout linearLayout, List<PackageKey> packageKeys, boolean hasMoreIcons) {
        linearLayout.removeAllViews();

        linearLayout.setVisibility(View.VISIBLE);

        int iconSizeDp = 30;
        int iconSizePx = DensityUtils.dpToPx(getContext(), iconSizeDp);

        // Add at most three app icons
        int counter = 0;
        for (PackageKey packageKey : packageKeys) {
            // counter counts the icons added so far, so the loop stops once three exist; for
            // example, five keys give three icons.
            if (counter > 2) {
                break;
            }
            ImageView imageView = new ImageView(getContext());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    iconSizePx, iconSizePx);
            layoutParams.setMarginEnd(DensityUtils.dpToPx(getContext(), 5));

            linearLayout.addView(imageView, layoutParams);
            CommonUtils.getContextRequests(getContext()).load(packageKey).into(imageView);
            counter++;
        }

        // Show a '...' to denote that there are more apps
        if (hasMoreIcons) {
            TextView textView = new TextView(getContext());
            textView.setText("...");
            textView.setTextColor(getContext().getResources().getColor(app.ColorRes.th_text_gray));
            // The size 16 is in scaled pixels, the TextView default unit.
            textView.setTextSize(16);
            textView.setTypeface(null, Typeface.BOLD);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    iconSizePx, iconSizePx);
            layoutParams.setMarginEnd(DensityUtils.dpToPx(getContext(), 5));
            linearLayout.addView(textView, layoutParams);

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
