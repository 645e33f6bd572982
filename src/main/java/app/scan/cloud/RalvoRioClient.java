package app.scan.cloud;

/**
 * Client of the RalvoRio cloud scan. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class RalvoRioClient {
}
