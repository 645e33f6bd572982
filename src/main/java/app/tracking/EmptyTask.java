/*
 * Runnable whose run does nothing, for places that need some task.
 */
package app.tracking;

/**
 * 空任务
 */
public class EmptyTask implements Runnable {

    @Override
    public void run() {
    }
}
