package base.host.app.common;

/**
 * A value that carries no data: pushing it into a stream only says "something changed, run
 * again".
 */
public enum Signal {
    INSTANCE
}
