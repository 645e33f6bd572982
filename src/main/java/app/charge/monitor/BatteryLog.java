/*
 * Exposes one static logger, bound to BatteryLog, through a public constant.
 */
package app.charge.monitor;

import app.core.Logger;

public class BatteryLog {
    public static final Logger log = Logger.forClass(BatteryLog.class);
}
