package lib.optimize.boost.networkanalysis.business;

/**
 * Monitors the network speed. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class NetworkSpeedMonitor {
}
