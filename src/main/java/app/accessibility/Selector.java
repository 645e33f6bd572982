package app.accessibility;

/**
 * Selects the node that an accessibility auto-grant step acts on. The app names it only in the Logger tag table of MainApplication; no code calls
 * any of its members.
 */
public class Selector {
}
