/*
 * Runnable that switches a MeteorView on and triggers the first frame of its redraw loop.
 */
package braviro.ui.effect;

public class MeteorStartTask implements Runnable {
    public final MeteorView view;

    public MeteorStartTask(MeteorView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.running = true;
        // Invalidating causes onDraw, which keeps rescheduling itself while running is true.
        this.view.invalidate();
    }
}
