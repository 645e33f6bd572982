/*
 * Runnable wrapper so FlyingRocketView.startFlight can be queued to run later on a view.
 */
package braviro.ui.effect;

public class FlightStarter implements Runnable {
    public final FlyingRocketView view;

    public FlightStarter(FlyingRocketView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // startFlight reads the view's current height, so running it after layout gives real
        // positions.
        FlyingRocketView.startFlight(view);
    }
}
