package core.ui.anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the scan and recycle-bin lists: rows fade in, out and move as usual, but a row
 * that is only rebound (a checkbox or size change) is not cross-faded, so it does not flicker.
 */
public class ScanItemAnimator extends DefaultItemAnimator {

    public ScanItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
