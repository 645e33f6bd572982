package app.core.common.ui;

/**
 * Theme attributes the runtime permission guide reads its colours from.
 */
public final class LocaleUtils {

    /** The theme's primary colour attribute. */
    public static final int colorPrimary = androidx.appcompat.R.attr.colorPrimary;
}
