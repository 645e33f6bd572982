/*
 * Detects an EMUI system by a non-empty ro.build.version.emui property or an installed-package
 * check, and reports that property as the ROM version; RomDetector creates and caches the single
 * instance.
 */
package device.rom;

import android.text.TextUtils;

import app.core.Logger;
import app.util.CommonUtils;
import app.util4.AppUtils;

/**
 * Huawei Emui ROM
 */
public class EmuiRom extends RomDetector.NullRom {
  public static EmuiRom instance;

  static {
    Logger.getLogger(Logger.decode(""));
  }

  public static String getEmuiVersion() {
    return AppUtils.getSystemProperty("ro.build.version.emui");
  }

  public static boolean isEmui() {
    return !TextUtils.isEmpty(getEmuiVersion()) ||
        AppUtils.isPackageInstalled(CommonUtils.application, "");
  }

  @Override public String getRomVersion() {
    return getEmuiVersion();
  }
}
