package app.tallarix.ui;

import app.ui.mvp.base.MvpView;

/**
 * Presenter contract of the cooler screen: onCoolDownDone starts the measuring and cooling run,
 * cancelTemperatureTask stops it; the EventBus methods subscribe to the temperature readings.
 */
public interface TallaRixResultView extends MvpView {

    void onCoolDownDone();

    void cancelTemperatureTask();

    void registerEventBus();

    void unregisterEventBus();
}
