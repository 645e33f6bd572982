/*
 * Requests a logger for this class once, when it loads.
 */
package app.mireria.scan;

import app.core.Logger;

public class JunkScanLogInit {
	static {
		Logger.getLogger(JunkScanLogInit.class);
	}
}
