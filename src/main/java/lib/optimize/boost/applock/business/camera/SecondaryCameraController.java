package lib.optimize.boost.applock.business.camera;

/**
 * Controller of the secondary camera. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class SecondaryCameraController {
}
