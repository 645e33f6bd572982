package com.welvelix.common.util;

import device.rom.RomDetector;

/**
 * ROM checks for the automatic permission flow.
 */
public final class RomUtils {

    private RomUtils() {
    }

    /**
     * True when the system ROM was recognised; an unknown ROM is detected as the plain NullRom.
     */
    public static boolean isSupportedRom() {
        return RomDetector.getRom().getClass() != RomDetector.NullRom.class;
    }
}
