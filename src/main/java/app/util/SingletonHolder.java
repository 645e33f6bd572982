/*
 * Single-constant enum whose INSTANCE value carries no state or behaviour.
 */
package app.util;

public enum SingletonHolder {
    INSTANCE;

    SingletonHolder() {
    }
}
