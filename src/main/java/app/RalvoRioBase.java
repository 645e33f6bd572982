package app;

/**
 * Base of the cloud scan SDK's helper classes.
 */
public abstract class RalvoRioBase {
}
