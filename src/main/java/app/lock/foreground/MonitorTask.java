/*
 * Runs one polling step for an AppMonitor: it reads the top task under the monitor's lock and
 * notifies each listener when the package differs from the one last reported.
 */
package app.lock.foreground;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class MonitorTask implements Runnable {

    public final AppMonitor monitor;

    public MonitorTask(@NonNull AppMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        synchronized(monitor) {
            TaskInfo taskInfo = monitor.getTopTaskInfo();
            // Null or empty results return early without touching lastPackageName, so the next
            // real change is still compared against the last reported package.
            if (taskInfo == null) {
                AppMonitor.LOG.debug("taskInfo is null");
                return;
            }
            String packageName = taskInfo.packageName;
            if(TextUtils.isEmpty(packageName)) {
                AppMonitor.LOG.debug("packageName from TaskInfo is empty");
                return;
            } else {
                AppMonitor.LOG.debug("packageName: " + packageName);
            }

            if(!packageName.equals(monitor.lastPackageName)) {
                monitor.lastPackageName = packageName;
                for(AppMonitor.TaskListener listener : monitor.listeners) {
                    listener.onTaskChanged(taskInfo);
                }
            }
        }
    }

}
