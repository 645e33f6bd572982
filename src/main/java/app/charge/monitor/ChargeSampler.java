/*
 * Records the battery percent at a fixed period on a Timer thread and estimates charging speed
 * from that history. startSampling clears the history and schedules the task. Each tick reads the
 * level, reports it to the single listener with a changed-or-not flag, and appends it to a bounded
 * history. getChargeSpeed reads that history from any thread, and the read-write lock shares
 * access between the two. Speed is in percent per sampling interval, so callers must read it
 * against the interval stored in preferences.
 */
package app.charge.monitor;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Samples the battery percent periodically to estimate the average charging speed
 */
public class ChargeSampler {
    /**
     * History capacity; once 120 samples are held, the oldest is dropped before each new one is
     * added.
     */
    private static final int SAMPLE_COUNT = 120;

    public Context context;
    public List<Integer> percentHistory;
    public Timer timer;
    public ReadWriteLock lock;
    public ChargeSampleListener listener;

    public ChargeSampler(Context context) {
        this.context = context.getApplicationContext();

        percentHistory = new LinkedList<>();

        lock = new ReentrantReadWriteLock();
    }

    /**
     * Returns percent gained per sampling interval, or -1 when the history has 3 or fewer samples.
     * With 10 or more samples it spans only the last 10, so older samples don't dilute the current
     * rate: a last value of 60 and a tenth-from-last of 51 give 9 / 9 = 1.0. With fewer samples it
     * spans the whole list: [40, 40, 41, 42, 42] gives 2 / 4 = 0.5.
     */
    public double getChargeSpeed() {
        final int MAX_HISTORY_SIZE = 10;
        final int MIN_HISTORY_SIZE = 3;

        double speed = -1;
        try {
            lock.readLock().lock();
            int size = percentHistory.size();
            if (size <= MIN_HISTORY_SIZE) {
                return speed;
            }

            double diffPercent;
            double diffInterval;
            if (size >= MAX_HISTORY_SIZE) {
                diffPercent = percentHistory.get(size - 1) -
                        percentHistory.get(size - MAX_HISTORY_SIZE);
                diffInterval = MAX_HISTORY_SIZE - 1;
            } else {
                diffPercent = percentHistory.get(size - 1) - percentHistory.get(0);
                diffInterval = size - 1;
            }

            speed = diffPercent * 1.0 / diffInterval;
        } finally {
            lock.readLock().unlock();
        }

        return speed;
    }

    /**
     * Clears the history under the write lock so the speed never mixes sessions, then schedules
     * the sampling task; the first run comes one period after the call.
     */
    public void startSampling() {
        try {
            lock.writeLock().lock();
            percentHistory.clear();
        } finally {
            lock.writeLock().unlock();
        }

        timer = new Timer();
        // Used as both the initial delay and the period, in milliseconds as Timer expects.
        long sampleInteval = BatteryPrefs.getLanriLorInterval(context);
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (timer == null) {
                    return;
                }

                int percent = BatteryStatusReader.getBatteryLevel(context);
                // A failed read is neither reported nor stored.
                if (percent < 0) {
                    return;
                }

                // The first sample of a session has no predecessor, so it counts as changed.
                boolean percentUpdated = true;
                // The listener runs on the Timer thread while the read lock is held. The listener
                // in LanriLor calls getChargeSpeed, which takes the read lock again; this is
                // allowed because the read lock is reentrant.
                try {
                    lock.readLock().lock();
                    int size = percentHistory.size();
                    if (size > 0) {
                        int previousPercent = percentHistory.get(size - 1);
                        if (listener != null) {
                            percentUpdated = previousPercent != percent;
                            listener.onPercentSampled(percentUpdated, percent);
                        }

                        BatteryLog.log.debug("Percent: " + percent);
                    } else {
                        if (listener != null) {
                            listener.onPercentSampled(percentUpdated, percent);
                        }
                    }
                } finally {
                    lock.readLock().unlock();
                }

                // The read lock is released before the write lock is taken, because a
                // ReentrantReadWriteLock cannot upgrade a held read lock and would block here.
                try {
                    lock.writeLock().lock();
                    if (percentHistory.size() >= SAMPLE_COUNT) {
                        percentHistory.remove(0);
                    }
                    percentHistory.add(percent);
                } finally {
                    lock.writeLock().unlock();
                }
            }
        };
        timer.schedule(task, sampleInteval, sampleInteval);
    }

    /**
     * Receives one call per successful sample, on the sampling thread.
     */
    public interface ChargeSampleListener {

        // percent unchanged or changed
        void onPercentSampled(boolean updated, int batteryPercent);
    }
}
