package app.remoteconfig;

/**
 * Finds which of the candidate key names a config holds.
 */
public class AppLabelCache {

    public interface KeyChecker {
        boolean hasKey(String key, boolean ignoreCase);
    }

    /**
     * The first candidate of the store that the checker has, or null. With ignoreCase the checker
     * is asked to compare without case; with requireAll only the full name (the last candidate)
     * is tried.
     */
    public static String findBestKey(AppNameStore store, KeyChecker checker, boolean ignoreCase, boolean requireAll) {
        if (requireAll) {
            String name = store.getName();
            return checker.hasKey(name, ignoreCase) ? name : null;
        }
        for (String name : store.getCandidates()) {
            if (checker.hasKey(name, ignoreCase)) {
                return name;
            }
        }
        return null;
    }
}
