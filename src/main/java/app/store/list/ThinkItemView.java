package app.store.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.common.ui.thinklist.ThinkToggleButton;

/**
 * One row of a ThinkList: a title with an optional comment under it, an optional value at the end
 * and, for switch rows, a ThinkToggleButton. The row is built in code. A tap calls
 * {@link #onItemClicked()}; on a switch row it asks {@link #beforeToggle(boolean)} and then flips
 * the switch, which reports the new state to {@link #afterToggle(boolean)}. Subclasses forward
 * these to the listeners their callers set.
 */
public abstract class ThinkItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The id given by the creator, passed back to the listeners to tell rows apart.
     */
    public int itemId;
    public int position;

    public LinearLayout textContainer;
    public TextView titleView;
    public TextView commentView;
    public TextView valueView;
    public ThinkToggleButton toggleButton;

    /**
     * Set while the switch is changed by code, so that the listeners only hear about taps.
     */
    public boolean settingStatus = false;

    public ThinkItemView(Context context, int itemId) {
        super(context);
        this.itemId = itemId;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        setPadding(dp(16), dp(12), dp(16), dp(12));

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(VERTICAL);
        addView(textContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textContainer.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        commentView = new TextView(context);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        commentView.setVisibility(GONE);
        textContainer.addView(commentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setVisibility(GONE);
        LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueParams.leftMargin = dp(8);
        addView(valueView, valueParams);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public ThinkItemView(Context context, int itemId, CharSequence title) {
        this(context, itemId);
        setTitle(title);
    }

    public final int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getItemId() {
        return itemId;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows the comment under the title; an empty comment hides the line.
     */
    public void setComment(CharSequence comment) {
        commentView.setText(comment);
        commentView.setVisibility(TextUtils.isEmpty(comment) ? GONE : VISIBLE);
    }

    /**
     * Shows the value at the end of the row; an empty value hides it.
     */
    public void setValue(CharSequence value) {
        valueView.setText(value);
        valueView.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }

    /**
     * Makes this a switch row, with the switch in the given state.
     */
    public void addToggleButton(boolean on) {
        toggleButton = new ThinkToggleButton(getContext(), null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(8);
        addView(toggleButton, params);
        toggleButton.setOnClickListener(this);
        toggleButton.setThinkToggleButtonListener(new ThinkToggleButton.ToggleListener() {
            @Override
            public void onToggled(ThinkToggleButton v, boolean on) {
                if (!settingStatus) {
                    afterToggle(on);
                }
            }
        });
        setToggleButtonStatus(on);
    }

    /**
     * Sets the switch without telling the listeners.
     */
    public void setToggleButtonStatus(boolean on) {
        if (toggleButton == null) {
            return;
        }
        settingStatus = true;
        try {
            if (on) {
                toggleButton.switchOn(false);
            } else {
                toggleButton.switchOff(false);
            }
        } finally {
            settingStatus = false;
        }
    }

    public boolean isToggleButtonOn() {
        return toggleButton != null && toggleButton.checked;
    }

    @Override
    public void onClick(View v) {
        if (toggleButton != null) {
            if (toggleButton.animating) {
                return;
            }
            boolean on = toggleButton.checked;
            if (!beforeToggle(on)) {
                return;
            }
            if (on) {
                toggleButton.switchOff(true);
            } else {
                toggleButton.switchOn(true);
            }
            return;
        }
        onItemClicked();
    }

    @Override
    public boolean onLongClick(View v) {
        return onItemLongClicked();
    }

    /**
     * A tap on a row without a switch.
     */
    public void onItemClicked() {
    }

    /**
     * A long press on the row; true when it was consumed.
     */
    public boolean onItemLongClicked() {
        return false;
    }

    /**
     * Asked before the switch flips, with its current state; false keeps it as it is.
     */
    public boolean beforeToggle(boolean currentlyOn) {
        return true;
    }

    /**
     * The switch was flipped by a tap; on is the new state.
     */
    public void afterToggle(boolean on) {
    }
}
