/*
 * Declares a single yes/no query for whether some ad feature is enabled.
 */
package app.ads2;

public interface AdAvailabilityChecker {
    boolean isEnabled();
}
