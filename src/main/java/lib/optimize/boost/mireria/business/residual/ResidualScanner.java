package lib.optimize.boost.mireria.business.residual;

/**
 * Scans residual files. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class ResidualScanner {
}
