/*
 * Runs a cool-down in the background. doWork marks the shared TemperatureConverter as running,
 * reads a start temperature, boosts running apps, then takes three more readings across about
 * eight seconds of sleeps, posting each one below the start as a TemperatureReading. It saves the
 * drop and finish time to preferences and returns a step count that onResult passes to the view;
 * onPrepare shows the cooling state first.
 */
package app.tallarix.presenter;

import android.content.Context;

import app.task.ManagedAsyncTask;
import app.tallarix.TallaRixHelper;
import app.tallarix.TallaRixManager;
import app.tallarix.event.TemperatureReading;
import app.tallarix.monitor.TemperatureConverter;
import app.tallarix.ui.TallaRixView;
import app.boost.braviro.BraviRoManager;
import app.boost.core.braviro.data.ScanResult2;
import com.jalmetix.boost.tallarix.ui.presenter.TallaRixPresenter;
import com.jalmetix.boost.braviro.model.RunningApp;
import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Random;

public class TallaRixTask extends ManagedAsyncTask {

    public TallaRixManager manager;
    public TallaRixTask.ProgressCallback presenter;

    public TallaRixTask(Context context) {
        // Uses the shared singleton, so every task works on the same monitor and its running flag.
        manager = TallaRixManager.getInstance(context);
    }

    @Override
    public Object doWork(Object[] args) {
        TemperatureConverter monitor = manager.monitor;
        monitor.running = true;
        float startTemp = monitor.readTemperature(1);
        EventBus.getDefault().post(new TemperatureReading(startTemp));

        ScanResult2 scanResult = BraviRoManager.getInstance(monitor.context).startBoostQuick(null);
        long size = BraviRoManager.getInstance(monitor.context).boostApps(scanResult.apps);
        TemperatureConverter.LOG.info("Phone boost during CPU cooler, memCleaned: " + size);
        List<RunningApp> apps = scanResult.apps;
        int step;
        // With no running apps the step is random from 8 to 12, since nextInt(5) returns 0 to 4;
        // otherwise it is the app count.
        if (apps == null || apps.isEmpty()) {
            step = 8 + new Random().nextInt(5);
        } else {
            step = apps.size();
        }

        try {
            // The sleeps total 3 + 2 + 1 + 2 = 8 seconds; an interrupt is only logged and the run
            // continues.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            TemperatureConverter.LOG.error(e);
        }

        // Only report readings lower than the starting temperature
        float curr = monitor.readTemperature(1);
        if (curr < startTemp) {
            EventBus.getDefault().post(new TemperatureReading(curr));
        }

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            TemperatureConverter.LOG.error(e);
        }

        curr = monitor.readTemperature(1);
        if (curr < startTemp) {
            EventBus.getDefault().post(new TemperatureReading(curr));
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            TemperatureConverter.LOG.error(e);
        }

        curr = monitor.readTemperature(1);
        if (curr < startTemp) {
            EventBus.getDefault().post(new TemperatureReading(curr));
        }

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            TemperatureConverter.LOG.error(e);
        }
        // Saves the drop from the start to the last reading, taken before the final two-second
        // sleep, e.g. 45.0 then 42.5 saves 2.5; no drop saves 0.
        TallaRixHelper.saveCpuCoolDownTemp(monitor.context, curr < startTemp ? startTemp - curr : 0f);
        TallaRixHelper.tallaRixPrefs.putLong(monitor.context, "last_cpu_cool_down_time", System.currentTimeMillis());
        monitor.running = false;
        return step;
    }

    /**
     * The presenter must be a TallaRixPresenter.CoolDownCallback, or the cast throws.
     */
    @Override
    public void onResult(Object result) {
        // result is the Integer step returned by doWork.
        Integer results = (Integer) result;
        if (presenter != null) {
            TallaRixPresenter.CoolDownCallback p = ((TallaRixPresenter.CoolDownCallback) presenter);
            TallaRixView view = (TallaRixView) p.presenter.view;
            if (view != null) {
                view.showProgress(results);
            }
        }
    }

    @Override
    public void onPrepare() {
        // Nothing is shown when no presenter is set or its view is null.
        if (presenter != null) {
            TallaRixPresenter.CoolDownCallback p = ((TallaRixPresenter.CoolDownCallback) presenter);
            TallaRixView view = (TallaRixView) p.presenter.view;
            if (view != null) {
                view.showCooling();
            }
        }
    }

    /**
     * Empty marker interface; the view is reached through the CoolDownCallback cast in onPrepare
     * and onResult.
     */
    public interface ProgressCallback {}
}
