/*
 * Runnable posted by PermissionGranterView to start the rocket pulse animation on the view it
 * holds.
 */
package app.permission.ui.view;

public class AnimationStarter implements Runnable {
    public final PermissionGranterView host;

    public AnimationStarter(PermissionGranterView host) {
        this.host = host;
    }

    @Override
    public void run() {
        PermissionGranterView.startRocketAnimation(host);
    }
}
