package lib.boost.app;

/**
 * Holds one drawable resource id per name that callers use, taken from R.
 */
public final class DrawableResources {
  public static final int ic_vector_dialog_memory_boost = R.drawable.ic_vector_dialog_memory_boost;
  public static final int ic_vector_gold_coin = R.drawable.ic_vector_gold_coin;
  public static final int ic_vector_permission_warning = R.drawable.ic_vector_permission_warning;
  public static final int img_vector_dialog_antivirus = R.drawable.img_vector_dialog_antivirus;
  public static final int img_vector_dialog_junk_clean = R.drawable.img_vector_dialog_junk_clean;
}
