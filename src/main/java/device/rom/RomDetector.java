/*
 * Picks the first ROM type whose check matches, in a fixed order, and caches it for the rest of
 * the process. Each ROM class reports its own version string, and NullRom is both their base class
 * and the fallback when nothing matches.
 */
package device.rom;

import app.core.Logger;

/**
 * rom type/version detecting
 */
public class RomDetector {
  public static RomInfo cachedRom;

  static {
    Logger.getLogger(Logger.decode(""));
  }

  /**
   * The base for every ROM type, so each subclass overrides only getRomVersion.
   */
  public static class NullRom implements RomInfo {
    /**
     * If it cannot detect rom version, return null.
     */
    @Override public String getRomVersion() {
      return null;
    }

  }

  public interface RomInfo {
    String getRomVersion();
  }

  /**
   * autodetect system ROM type
   */
  synchronized public static RomInfo getRom() {
    // The method lock makes detection run at most once, even under concurrent first calls. Order
    // matters: a device that passes several checks gets the earliest, with GenericRom tried first
    // and MeizuRom last.
    if (cachedRom == null) {
      if (GenericRom.hasVersion()) {
        if (GenericRom.instance == null) {
          synchronized (GenericRom.class) {
            if (GenericRom.instance == null) { GenericRom.instance = new GenericRom(); }
          }
        }
        cachedRom = GenericRom.instance;
      }
      else if (EmuiRom.isEmui()) {
        if (EmuiRom.instance == null) {
          synchronized (EmuiRom.class) {
            if (EmuiRom.instance == null) { EmuiRom.instance = new EmuiRom(); }
          }
        }
        cachedRom = EmuiRom.instance;
      }
      else if (ManufacturerRom.isManufacturer()) {
        if (ManufacturerRom.instance == null) {
          synchronized (ManufacturerRom.class) {
            if (ManufacturerRom.instance == null) { ManufacturerRom.instance = new ManufacturerRom(); }
          }
        }
        cachedRom = ManufacturerRom.instance;
      }
      else if (SmartisanRom.isSmartisan()) {
        cachedRom = SmartisanRom.getInstance();
      }
      else if (OppoRom.isOppo()) {
        cachedRom = OppoRom.getInstance();
      }
      else if (VivoRom.isVivo()) {
        cachedRom = VivoRom.getInstance();
      }
      else if (MeizuRom.isMeizu()) {
        cachedRom = MeizuRom.getInstance();
      }
      else {
        // The fallback is a fresh NullRom whose version is null, but it is still cached, so
        // detection is not repeated.
        cachedRom = new NullRom();
      }
    }
    return cachedRom;
  }

}
