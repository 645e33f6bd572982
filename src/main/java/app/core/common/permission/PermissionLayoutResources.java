package app.core.common.permission;

import app.R;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class PermissionLayoutResources {
  public static final int view_runtime_permissions_guide = R.layout.view_runtime_permissions_guide;
}
