/*
 * Writes the exact saved-space total into the More tab's text when the count-up animation ends.
 * This way the final text does not depend on the float-scaled value of the last frame.
 */
package app.entry.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util4.TextFormats;

public class SavedSpaceAnimatorListener extends AnimatorListenerAdapter {
    public final MoreTabFragment fragment;

    public final long savedSize;

    public SavedSpaceAnimatorListener(MoreTabFragment fragment, long savedSize) {
        super();
        this.fragment = fragment;
        this.savedSize = savedSize;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fragment.savedSpaceText.setText(TextFormats.formatFileSize(savedSize));
    }
}
