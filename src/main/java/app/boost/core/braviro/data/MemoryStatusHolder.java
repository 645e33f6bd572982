/*
 * Wraps a MemoryStatus in a public field, so the status it refers to can be replaced while the
 * holder is shared.
 */
package app.boost.core.braviro.data;

public class MemoryStatusHolder {
    public MemoryStatus status;

    public MemoryStatusHolder(MemoryStatus status) {
        this.status = status;
    }
}
