package lib.optimize.boost.common.feature;

/**
 * Registry of the features. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class FeatureRegistry {
}
