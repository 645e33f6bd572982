/*
 * Recognises Flyme by "flyme" in the display id, ignoring case, or by an installed-package check,
 * and reports the display id as the version.
 */
package device.rom;

import app.util.CommonUtils;
import app.util4.AppUtils;

/**
 * Meizu rom
 */
public class MeizuRom extends RomDetector.NullRom {
  public static MeizuRom instance;

  public static MeizuRom getInstance() {
    if (instance == null) {
      synchronized (MeizuRom.class) {
        if (instance == null)
          instance = new MeizuRom();
      }
    }
    return instance;
  }

  public static boolean isMeizu() {
    String displayId = AppUtils.getSystemProperty("ro.build.display.id");
    return ((displayId != null) && (displayId.toLowerCase().contains("flyme"))) ||
        AppUtils.isPackageInstalled(CommonUtils.application, "");
  }

  @Override public String getRomVersion() {
    return AppUtils.getSystemProperty("ro.build.display.id");
  }

}
