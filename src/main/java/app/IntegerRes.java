package app;

/**
 * Holds one integer resource id per name that callers use, taken from R.
 */
public final class IntegerRes {
  public static final int grid_span_count_discovery_card_bookmark = R.integer.grid_span_count_discovery_card_bookmark;
}
