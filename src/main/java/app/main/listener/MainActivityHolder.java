/*
 * A SimpleNotifier that carries one MainActivity, fixed at construction in a public final field.
 */
package app.main.listener;

import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.ads.listener.SimpleNotifier;

public class MainActivityHolder extends SimpleNotifier {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
