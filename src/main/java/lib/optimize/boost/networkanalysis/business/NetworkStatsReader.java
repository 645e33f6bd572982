package lib.optimize.boost.networkanalysis.business;

/**
 * Reads the network stats. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class NetworkStatsReader {
}
