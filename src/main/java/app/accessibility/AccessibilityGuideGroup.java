package app.accessibility;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the permission centre, split into the permissions still to grant and those
 * granted.
 */
public class AccessibilityGuideGroup {

    /** Not granted yet, in the configured order. */
    public final List<AccessibilityGuideItem> activeItems = new ArrayList<>();

    /** Granted already. */
    public final List<AccessibilityGuideItem> inactiveItems = new ArrayList<>();
}
