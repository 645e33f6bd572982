package lib.optimize.boost.common.ralvorio.client.task;

/**
 * A RalvoRio cloud scan task. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class RalvoRioTask {
}
