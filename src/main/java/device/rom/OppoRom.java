/*
 * Detects an Oppo ROM by a non-empty ro.build.version.opporom property, reports that property as
 * its version, and judges whether the version is high enough.
 */
package device.rom;

import android.text.TextUtils;

import app.core.Logger;
import app.util4.AppUtils;

/**
 * Oppo ROM
 */
public class OppoRom extends RomDetector.NullRom {
  public static OppoRom instance;
  public static final Logger log = Logger.getLogger(Logger.decode(""));

  public static OppoRom getInstance() {
    if (instance == null) {
      synchronized (OppoRom.class) {
        if (instance == null) { instance = new OppoRom(); }
      }
    }
    return instance;
  }

  public static boolean isOppo() {
    String oppoVersion = AppUtils.getSystemProperty("ro.build.version.opporom");
    return !TextUtils.isEmpty(oppoVersion);
  }

  /**
   * Checks VersionName, if too low, then it may unsupported.
   */
  public static boolean isVersionSupported() {
    // Compares the dotted parts against 3.0.0: "2.1" gives false, "3.2" true, "3.0.1" true and
    // "3.0.0" false, while "3.0", having no third part, gives true.
    try {
      String oppoVersion =
          AppUtils.getSystemProperty("ro.build.version.opporom").toLowerCase().replace("", "");
      String[] versions = oppoVersion.split("\\.");
      for (int i = 0, len = versions.length; i < len; i++) {
        Integer v = Integer.valueOf(versions[i]);
        if (i == 0) {
          if (v != 3) { return (v.compareTo(3) > 0); }
        }
        else if (i == 1) {
          if (v != 0) { return (v.compareTo(0) > 0); }
        }
      }
      if (versions.length > 2) {
        int ver = Integer.valueOf(versions[2]);
        return (ver > 0);
      }
    }
    catch (Exception e) {
      // A missing property or a non-numeric part throws, is logged here, and falls through to
      // true.
      log.error(e);
    }
    return true;
  }

  @Override public String getRomVersion() {
    return AppUtils.getSystemProperty("ro.build.version.opporom");
  }
}
