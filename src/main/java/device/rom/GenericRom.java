/*
 * Reads one system property as the build version; RomDetector checks this first and picks this ROM
 * whenever the property is non-empty.
 */
package device.rom;

import android.text.TextUtils;

import app.core.Logger;
import app.util4.AppUtils;

public class GenericRom extends RomDetector.NullRom {
  public static GenericRom instance;

  static {
    Logger.getLogger(Logger.decode(""));
  }

  public static String getBuildVersion() {
    return AppUtils.getSystemProperty("");
  }

  public static boolean hasVersion() {
    return !TextUtils.isEmpty(getBuildVersion());
  }

  @Override public String getRomVersion() {
    return getBuildVersion();
  }

}
