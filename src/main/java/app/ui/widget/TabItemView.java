package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view of one tab: an icon over a title, with a small red dot and a bubble with text at the
 * icon's top end. The dot and the bubble start hidden. Built in code.
 */
public class TabItemView extends FrameLayout {

    public ImageView iconView;
    public TextView titleTextView;
    public TextView bubbleTextView;
    public View redDotView;

    public TabItemView(Context context) {
        super(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        iconView = new ImageView(context);
        content.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));

        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleTextView.setGravity(Gravity.CENTER);
        content.addView(titleTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDotView = new View(context);
        redDotView.setBackground(dot);
        redDotView.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = dp(14);
        dotParams.topMargin = dp(4);
        addView(redDotView, dotParams);

        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(dp(8));
        bubble.setColor(Color.RED);
        bubbleTextView = new TextView(context);
        bubbleTextView.setBackground(bubble);
        bubbleTextView.setTextColor(Color.WHITE);
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        bubbleTextView.setPadding(dp(4), 0, dp(4), 0);
        bubbleTextView.setVisibility(GONE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        bubbleParams.leftMargin = dp(20);
        addView(bubbleTextView, bubbleParams);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setIcon(int iconResId) {
        iconView.setImageResource(iconResId);
    }

    public void setIconColorFilter(int color) {
        iconView.setColorFilter(color);
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * Shows the bubble with this text; empty text hides it.
     */
    public void setBubbleText(String text) {
        bubbleTextView.setText(text);
        bubbleTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
