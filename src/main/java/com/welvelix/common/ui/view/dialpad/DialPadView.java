/*
 * Builds a keypad of DialPadButton children in 3 columns and 4 rows, and reports the code of a
 * tapped key to an OnDialPadListener. populateKeys must run first. It fills keyViews with exactly
 * twelve keys: the ten digits, optionally shuffled, plus the two caller-supplied keys in the
 * bottom corners. onMeasure and onSizeChanged derive keyWidth and keyHeight from the padded size,
 * and onLayout places keyViews row by row using them. Keys with code -1 act as inert spacers: they
 * get no click or touch listener here, and setEnabled never reactivates them.
 */
package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.store.ColorResources;
import core.suite.common.ui.view.dialpad.DialPadButton;
import core.suite.common.ui.view.dialpad.DialPadTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialPadView extends ViewGroup implements View.OnClickListener, View.OnTouchListener {

    /**
     * The three arrays are parallel: index i gives one key's label, subtitle and reported code, so
     * they must keep the same length and order. Index 9 is the 0 key, with subtitle "+".
     */
    public static final String[] digits = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    public static final String[] letters = {null, "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "+"};
    public static final int[] digitCodes = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

    public int keyWidth;
    public int keyHeight;
    public boolean tactileFeedbackEnabled = false;
    public List<DialPadButton> keyViews;

    public OnDialPadListener listener;

    public DialPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyViews = new ArrayList<>(12);
    }

    /**
     * Any previous keys are removed first, so calling this again rebuilds the pad instead of
     * appending to it. leftKey and rightKey must not be null, because the loop below reads their
     * code.
     */
    public void populateKeys(DialPadTheme theme, KeyItem leftKey, KeyItem rightKey, boolean shuffle) {
        if (keyViews != null && !keyViews.isEmpty()) {
            for (DialPadButton button : keyViews) {
                removeView(button);
            }
            keyViews.clear();
        }

        Context context = getContext();
        ArrayList<KeyItem> keyItemList = new ArrayList<>(12);
        for (int i = 0; i < 10; i++) {
            String digit = digits[i];
            String letter = letters[i];
            int code = digitCodes[i];
            KeyItem keyItem = new KeyItem();
            keyItem.label = digit;
            keyItem.subtitle = letter;
            keyItem.code = code;
            if (shuffle) {
                keyItem.sortKey = Math.random();
            }
            keyItemList.add(keyItem);
        }
        // Sorting by the random sortKeys shuffles the ten digit keys. Without shuffle every
        // sortKey stays 0 and the order stays 1 to 9, then 0.
        if (shuffle) {
            Collections.sort(keyItemList);
        }
        // Inserting at 9 and then at 11 gives the order: the first nine digits, leftKey, the tenth
        // digit, rightKey. The bottom row therefore reads left key, 0 (or the last shuffled
        // digit), right key.
        keyItemList.add(9, leftKey);
        keyItemList.add(11, rightKey);

        for (int i = 0; i < 12; i++) {
            DialPadButton key = new DialPadButton(context);
            key.setTheme(theme);
            KeyItem keyItem = keyItemList.get(i);
            key.setCode(keyItem.code);
            // Icon keys show only the image, and only label keys get a title. The tint is applied
            // only at the moment the icon view is created.
            if (keyItem.iconRes != 0) {
                // The icon view is created on first use only
                if (key.iconView == null) {
                    key.iconView = new ImageView(key.getContext());
                    key.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (keyItem.hasTint) {
                        key.iconView.setColorFilter(ContextCompat.getColor(key.getContext(), ColorResources.white));
                    }
                    key.addView(key.iconView);
                }
                key.iconView.setImageResource(keyItem.iconRes);
            } else {
                key.setTitle(keyItem.label);
            }
            // Subtitles are set only when the theme asks for them. Digit 1 and any icon or spacer
            // key carry a null subtitle.
            if (theme.showSubtitle) {
                key.setSubtitle(keyItem.subtitle);
            }
            // Spacers (code -1) get no listeners, so tapping them never reaches onClick.
            if(keyItem.code != -1) {
                key.setOnClickListener(this);
                key.setOnTouchListener(this);
            }
            this.keyViews.add(key);
            this.addView(key);
        }
    }

    /**
     * Resolves one axis from the parent's spec and the suggested minimum. EXACTLY keeps the spec
     * size, and UNSPECIFIED takes the minimum. AT_MOST returns the larger of the two: a spec of
     * 300 with a minimum of 120 gives 300.
     */
    public final int resolveDimension(int measureSpec, int size) {
        int measuredSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                return Math.max(measuredSize, size);

            case MeasureSpec.UNSPECIFIED:
                return size;

            case MeasureSpec.EXACTLY:
            default:
                return measuredSize;
        }
    }

    /**
     * The haptic flags request feedback regardless of the system and view haptic settings, and any
     * exception from it is swallowed so the key press is still delivered. The cast holds because
     * only keys created in populateKeys register this listener.
     */
    @Override
    public void onClick(View v) {
        if (tactileFeedbackEnabled) {
            try {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            } catch (Exception e) {//ignore
            }
        }
        if (listener != null) {
            DialPadButton key = (DialPadButton) v;
            listener.onDialKey(key.getCode());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips layout before populateKeys has run. Once the pad is populated, the loop needs all
        // twelve entries of keyViews.
        if (keyViews.isEmpty()) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                DialPadButton key = keyViews.get(i * 3 + j);
                // Example: with no padding, keyWidth 100 and keyHeight 80 put row 1, column 2 at
                // x 200-300, y 80-160.
                key.layout(getPaddingLeft() + j * keyWidth, getPaddingTop() + i * keyHeight,
                        getPaddingLeft() + (j + 1) * keyWidth, getPaddingTop() + (i + 1) * keyHeight);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getSuggestedMinimumWidth();
        int defaultHeight = getSuggestedMinimumHeight();
        int measuredWidth = resolveDimension(widthMeasureSpec, defaultWidth);
        int measuredHeight = resolveDimension(heightMeasureSpec, defaultHeight);
        // Caps the width at 1.1 times the height, then recomputes the height from the width, which
        // keeps a 1.1:1 aspect ratio. Example: a width of 330 and a height of 400 give width
        // min(330, 440) = 330 and height 300. With no padding, each key becomes 110 by 75.
        measuredWidth = Math.min(measuredWidth, (int) (measuredHeight * 1.1));
        measuredHeight = (int) (measuredWidth / 1.1);
        keyWidth = (measuredWidth - getPaddingLeft() - getPaddingRight()) / 3;
        keyHeight = (measuredHeight - getPaddingTop() - getPaddingBottom()) / 4;
        // Each child is measured at exactly one grid cell, so the cell boxes in onLayout match the
        // children's measured size.
        for (DialPadButton key : keyViews) {
            key.measure(MeasureSpec.makeMeasureSpec(keyWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Recomputes the cell size from the final size, using the same formula as onMeasure.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        keyWidth = (w - getPaddingLeft() - getPaddingRight()) / 3;
        keyHeight = (h - getPaddingTop() - getPaddingBottom()) / 4;
    }

    /**
     * Returning false leaves the touch unconsumed, so normal pressed-state and click handling
     * still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Enabling restores clickability and the touch listener only for keys whose code is not -1,
     * while disabling clears both for every key. The click listener stays attached throughout, so
     * setClickable alone decides whether taps reach onClick.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            for (DialPadButton key : keyViews) {
                if(key.getCode() != -1) {
                    key.setClickable(true);
                    key.setOnTouchListener(this);
                }
            }
        } else {
            for (DialPadButton key : keyViews) {
                key.setClickable(false);
                key.setOnTouchListener(null);
            }
        }
    }

    public void setOnDialPadListener(OnDialPadListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * Describes one key. Digit keys use label, subtitle and code, createIcon builds image keys,
     * and createSpacer builds inert ones. sortKey only matters while populateKeys is shuffling.
     */
    public static class KeyItem implements Comparable {
        public String label;
        public String subtitle;
        public int code;
        /**
         * A non-zero resource id makes populateKeys show this icon instead of the label.
         */
        public int iconRes;
        public boolean hasTint;
        public double sortKey;

        @Override
        public int compareTo(Object o) {
            KeyItem keyItem = (KeyItem) o;
            return sortKey > keyItem.sortKey ? 1 : -1;
        }

        /**
         * Code -1 marks a spacer: it has no label or icon and gets no listeners.
         */
        public static KeyItem createSpacer() {
            KeyItem keyItem = new KeyItem();
            keyItem.code = -1;
            return keyItem;
        }

        public static KeyItem createIcon(int icon, boolean tint, int code) {
            KeyItem keyItem = new KeyItem();
            keyItem.iconRes = icon;
            keyItem.hasTint = tint;
            keyItem.code = code;
            return keyItem;
        }
    }

    /**
     * Receives the code of the tapped key: the digit value for a digit key, or the code given to
     * createIcon.
     */
    public interface OnDialPadListener {
        void onDialKey(int input);
    }
}
