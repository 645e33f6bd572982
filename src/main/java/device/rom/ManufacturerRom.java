/*
 * Matches the device by a case-insensitive comparison of ro.product.manufacturer, where a missing
 * property never matches, and reports a fixed version string rather than a property.
 */
package device.rom;

import app.core.Logger;
import app.util4.AppUtils;

/**
 * Manufacturer ROM
 */
public class ManufacturerRom extends RomDetector.NullRom {
  public static ManufacturerRom instance;

  static {
    Logger.getLogger(Logger.decode(""));
  }

  public static boolean isManufacturer() {
    String manufacturer = AppUtils.getSystemProperty("ro.product.manufacturer");
    return (manufacturer != null && manufacturer.equalsIgnoreCase(""));
  }

  @Override public String getRomVersion() {
    return "";
  }
}
