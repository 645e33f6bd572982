package app.util4;

import android.os.Debug;

/**
 * Records whether a debugger is attached while the junk-rule data is read. check(1) marks a
 * debugged run and check(0) a normal one; the last value is kept in state.
 */
public class DebugCheck {
    public static volatile int state = 0;

    public static boolean isDebug() {
        return Debug.isDebuggerConnected();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static void check(int debugState) {
        state = debugState;
    }
}
