package com.welvelix.wifimaster.wifi.ui.activity;

/**
 * Exit step of the speed test page after a back press. The page has already called finish()
 * when this runs, so no further work is left to do here.
 */
public class ExitHandler {

    public static void exit() {
    }
}
