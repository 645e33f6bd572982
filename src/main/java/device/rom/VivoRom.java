/*
 * Detects a Vivo device when Build.MODEL contains lower-case "vivo" (a case-sensitive test) or
 * when an installed-package check passes, and reports ro.vivo.os.version as its version. One
 * instance is created lazily.
 */
package device.rom;

import android.os.Build;

import app.core.Logger;
import app.util.CommonUtils;
import app.util4.AppUtils;

/**
 * Vivo ROM
 */
public class VivoRom extends RomDetector.NullRom {
  public static VivoRom instance;

  static {
    Logger.getLogger(Logger.decode(""));
  }

  public static VivoRom getInstance() {
    if (instance == null) {
      synchronized (VivoRom.class) {
        if (instance == null) { instance = new VivoRom(); }
      }
    }
    return instance;
  }

  public static boolean isVivo() {
    return Build.MODEL.contains("vivo") ||
        AppUtils.isPackageInstalled(CommonUtils.application, "");
  }

  @Override public String getRomVersion() {
    return AppUtils.getSystemProperty("ro.vivo.os.version");
  }
}
