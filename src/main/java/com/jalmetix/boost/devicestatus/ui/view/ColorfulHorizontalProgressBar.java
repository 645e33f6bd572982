/*
 * Colours a horizontal progress bar by the band its value falls in. Values up to the second
 * boundary are green, values up to the third are amber and anything above is red; both boundaries
 * can be changed.
 */
package com.jalmetix.boost.devicestatus.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvelix.common.ui.view.HorizontalProgressBar;

public class ColorfulHorizontalProgressBar extends HorizontalProgressBar {

    public ColorfulHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(0xfff3f3f3);
    }

    public int mSecondaryBoundary = 33;
    public int mThirdBoundary = 66;

    @Override
    public void setProgress(int progress) {
        // Both bounds are inclusive, and the colour is set before the parent stores the value.
        // With the defaults, 33 is green, 34 is amber and 67 is red.
        if (progress <= mSecondaryBoundary) {
            setForegroundColor(0xff32a841);
        } else if (progress <= mThirdBoundary) {
            setForegroundColor(0xffffc200);
        } else {
            setForegroundColor(0xfff54133);
        }
        super.setProgress(progress);
    }

    public void setSecondaryBoundary(int secondaryBoundary) {
        mSecondaryBoundary = secondaryBoundary;
    }

    public void setThirdBoundary(int thirdBoundary) {
        mThirdBoundary = thirdBoundary;
    }
}
