package lib.optimize.boost.common.feature.ui;

/**
 * Item view of a feature. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class FeatureItemView {
}
