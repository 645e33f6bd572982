package lib.optimize.boost.common.ralvorio.client.task;

/**
 * Controller of the RalvoRio cloud scan tasks. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class RalvoRioController {
}
