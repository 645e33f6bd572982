/*
 * Task contract reporting whether the task is currently running.
 */
package app.task;

public interface Cancellable {

    boolean isRunning();
}
