/*
 * Drives the cooling screen for a TallaRixView. onCoolDownDone reads the current temperature and
 * either starts a TallaRixTask with taskListener or, when reading is unsupported, asks the view
 * for the result at once. taskListener forwards the task's before-start and completed callbacks to
 * the view, and cancelTasks detaches and cancels the task. While registered, the presenter
 * receives TemperatureReading events on the main thread and lowers the shown temperature; onAttach
 * and onDropView register and unregister it with the default EventBus.
 */
package com.jalmetix.boost.tallarix.ui.presenter;

import app.tallarix.monitor.TemperatureConverter;
import app.tallarix.presenter.TallaRixTask;
import app.tallarix.event.TemperatureReading;
import app.tallarix.ui.TallaRixResultView;
import app.tallarix.ui.TallaRixView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TallaRixPresenter extends BasePresenter<TallaRixView> implements TallaRixResultView
{
    public static final Logger logger = Logger.create(TallaRixPresenter.class);

    /**
     * Lowest temperature shown so far, seeded from the first reading in onCoolDownDone.
     */
    public float mLastTargetTemperature;

    public TallaRixTask temperatureTask;
    /**
     * An inner class, so its instances can read the presenter's current view field.
     */
    public abstract class CoolDownCallback implements TallaRixTask.ProgressCallback
    {
        public final TallaRixPresenter presenter = TallaRixPresenter.this;

        public abstract void onBeforeStart();

        public abstract void onCompleted(int appCount);
    }

    public final TallaRixTask.ProgressCallback taskListener = new CoolDownCallback()
    {
        @Override
        public void onBeforeStart()
        {
            // Read once into a local so the null check and the call use the same view, and the
            // call is skipped when there is no view.
            final TallaRixView tallaRixView = view;
            if (tallaRixView == null)
            {
                return;
            }

            tallaRixView.showCooling();
        }

        @Override
        public void onCompleted(int appCount)
        {
            final TallaRixView tallaRixView = view;
            if (tallaRixView == null)
            {
                return;
            }

            tallaRixView.showProgress(appCount);
        }
    };

    @Override
    public void onCoolDownDone()
    {
        final TallaRixView tallaRixView = view;
        if (tallaRixView == null)
        {
            return;
        }

        final TemperatureConverter temperatureConverter = TemperatureConverter.getInstance(tallaRixView.getContext());
        if (temperatureConverter.isSupported())
        {
            final float currentTemperature = temperatureConverter.getTemperature(1);
            logger.debug("Temperature, " + currentTemperature);

            tallaRixView.showTemperature(currentTemperature);
            mLastTargetTemperature = currentTemperature;

            temperatureTask = new TallaRixTask(tallaRixView.getContext());
            // The task reports through taskListener, which forwards to the view.
            temperatureTask.presenter = taskListener;
            TaskExecutor.execute(temperatureTask, new Void[0]);
        }
        else
        {
            tallaRixView.showResult();
        }
    }

    @Override
    public void cancelTasks()
    {
        if (temperatureTask != null)
        {
            // The listener is cleared before cancelling, so the task no longer references these
            // callbacks.
            temperatureTask.presenter = null;
            temperatureTask.cancel(true);
            temperatureTask = null;
        }
    }

    // EventBus

    @Override
    public void onAttach()
    {
        final EventBus eventBus = EventBus.getDefault();
        // Registering the same subscriber twice makes EventBus throw, so repeated attaches are
        // guarded.
        if (!eventBus.isRegistered(this))
        {
            eventBus.register(this);
        }
    }

    // Only a lower reading replaces the shown temperature
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpuTemperatureUpdateEvent(final TemperatureReading event)
    {
        final TallaRixView tallaRixView = view;
        if (tallaRixView == null)
        {
            return;
        }

        // Example: with 48.0 shown, a 50.0 reading is ignored and a 45.5 reading is shown and
        // stored.
        if (mLastTargetTemperature > event.celsius)
        {
            tallaRixView.showTemperature(event.celsius);
            mLastTargetTemperature = event.celsius;
        }
    }

    @Override
    public void onDropView()
    {
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
    }
}
