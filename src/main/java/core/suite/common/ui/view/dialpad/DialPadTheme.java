package core.suite.common.ui.view.dialpad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Look of the keys of a DialPadView: text colours and sizes, the pressed-key colour and whether
 * the letters under the digits are shown.
 */
public class DialPadTheme {
    public int titleColor = Color.WHITE;
    public int subtitleColor = 0xB3FFFFFF;
    public int pressedColor = 0x33FFFFFF;
    public float titleSize;
    public float subtitleSize;
    public boolean showSubtitle = true;

    public DialPadTheme(Context context) {
        titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, context.getResources().getDisplayMetrics());
        subtitleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics());
    }
}
