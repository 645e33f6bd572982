package core.suite.common.ui.view.dialpad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One key of a DialPadView: a digit with letters under it, or an icon (iconView, which the pad
 * adds when needed). The key's code is what the pad reports when it is tapped.
 */
public class DialPadButton extends FrameLayout {

    public int code;
    public DialPadTheme theme;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;

    public DialPadButton(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        texts.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        texts.addView(subtitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTheme(DialPadTheme theme) {
        this.theme = theme;
        titleView.setTextColor(theme.titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.titleSize);
        subtitleView.setTextColor(theme.subtitleColor);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.subtitleSize);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(theme.pressedColor));
        background.addState(new int[]{}, new ColorDrawable(0));
        setBackground(background);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * An empty subtitle keeps its line (invisible) so the digits stay aligned.
     */
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? INVISIBLE : VISIBLE);
    }
}
