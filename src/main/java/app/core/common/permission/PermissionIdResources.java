package app.core.common.permission;

import app.R;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class PermissionIdResources {
  public static final int iv_hand = R.id.iv_hand;
  public static final int ripple_desc_permission = R.id.ripple_desc_permission;
  public static final int toggle_permission = R.id.toggle_permission;
  public static final int v_grant_permission = R.id.v_grant_permission;
  public static final int v_permission_intro = R.id.v_permission_intro;
}
