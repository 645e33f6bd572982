package com.jalmetix.boost.mireria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.welvelix.common.ui.view.PartialCheckBox;

/**
 * Wraps PartialCheckBox so that it can be used as a {@link Checkable}.
 * Check state 1 counts as checked; unchecking sets state 2.
 */
public class MireRiaPartialCheckBox extends PartialCheckBox implements Checkable {

    public MireRiaPartialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        // Only state 1 reads as checked; any other state reads as unchecked, so toggle() from one
        // of them checks the box.
        return getCheckState() == 1;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            setCheckState(1);
        } else {
            // Unchecking always lands on state 2.
            setCheckState(2);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}
