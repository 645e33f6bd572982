package app;

/**
 * Holds one array resource id per name that callers use, taken from R.
 */
public final class ArrayIds {
  public static final int desc_junk_reminder_frequency = R.array.desc_junk_reminder_frequency;
  public static final int desc_junk_reminder_size = R.array.desc_junk_reminder_size;
}
