package app.core.config;

/**
 * Reads values the app keeps in an encoded form. Nothing is decoded here: {@link #read} gives
 * the value back in the form it is stored in.
 */
public class ConfigReader {

    /**
     * The stored (encoded) configuration value; the first commit of the project holds none, so it
     * is empty.
     */
    public static final String configFile = "";

    /** Gives the stored value back as it is stored (no decoding). */
    public static String read(String stored, String key) {
        return stored;
    }

    /** A lookup key without surrounding blanks. */
    public static String normalizeKey(String key) {
        return key == null ? null : key.trim();
    }
}
