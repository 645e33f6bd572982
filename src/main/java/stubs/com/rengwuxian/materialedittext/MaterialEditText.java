/*
 * STAND-IN for MaterialEditText 2.1.4 (com.rengwuxian.materialedittext:library). The served build extends the old
 * support library's AppCompatEditText and does not load with androidx, so this plain EditText takes its place.
 * Not the real library: only the members the developer dialogs call. It keeps the floating-label settings but
 * draws no floating label.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public static final int FLOATING_LABEL_NONE = 0;
    public static final int FLOATING_LABEL_NORMAL = 1;
    public static final int FLOATING_LABEL_HIGHLIGHT = 2;

    private int floatingLabel = FLOATING_LABEL_NONE;
    private CharSequence floatingLabelText;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text colour of the input. */
    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    public void setFloatingLabel(int mode) {
        floatingLabel = mode;
    }

    public int getFloatingLabel() {
        return floatingLabel;
    }

    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text;
    }

    public CharSequence getFloatingLabelText() {
        return floatingLabelText == null ? getHint() : floatingLabelText;
    }
}
