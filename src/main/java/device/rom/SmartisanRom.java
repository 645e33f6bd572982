/*
 * Detects a Smartisan ROM by a non-empty ro.smartisan.version property and returns that same
 * property as its version. One instance is kept, created lazily with double-checked locking.
 */
package device.rom;

import android.text.TextUtils;

import app.core.Logger;
import app.util4.AppUtils;

/**
 * Smartisan ROM
 */
public class SmartisanRom extends RomDetector.NullRom {
  public static SmartisanRom instance;

  static {
    Logger.getLogger(Logger.decode(""));
  }

  public static SmartisanRom getInstance() {
    if (instance == null) {
      synchronized (SmartisanRom.class) {
        if (instance == null) { instance = new SmartisanRom(); }
      }
    }
    return instance;
  }

  public static boolean isSmartisan() {
    String smartisanVersion = AppUtils.getSystemProperty("ro.smartisan.version");
    return !TextUtils.isEmpty(smartisanVersion);
  }

  @Override public String getRomVersion() {
    return AppUtils.getSystemProperty("ro.smartisan.version");
  }

}
