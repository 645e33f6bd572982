/*
 * Rocket listener that carries the PhoneBoostingView which FlightStateListener notifies when the
 * flight ends.
 */
package braviro.ui.effect;

import com.jalmetix.boost.braviro.ui.view.PhoneBoostingView;

public class PhoneBoostingFlightListener implements FlyingRocketView.FlyingRocketListener {
    public final PhoneBoostingView view;

    public PhoneBoostingFlightListener(PhoneBoostingView view) {
        this.view = view;
    }
}
