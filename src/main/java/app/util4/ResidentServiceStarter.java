/*
 * Starts a service from an Intent, choosing a path by Android version and app state, and reports
 * the outcome through a ResultCallback. Below Android O it calls startService directly. Foreground
 * requests bind to the target with a BindingConnection. On connect, that connection calls
 * startForegroundService, has the bound ToolbarService post its foreground notification, unbinds,
 * and then signals ready. Background requests start directly if the app's package is an enabled
 * notification listener or if residentServiceClass is running in the foreground. Otherwise they
 * bring residentServiceClass up as a foreground service first through the same binding path, and
 * only then start the requested intent.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.jalmetix.boost.toolbar.service.ToolbarService;

import app.core.Logger;
import app.core.SharedInstance;

import java.util.Iterator;
import java.util.List;

public class ResidentServiceStarter {
    /**
     * Shared with the nested BindingConnection, which logs its lifecycle events through it.
     */
    public static final Logger LOGGER = Logger.forClass(ResidentServiceStarter.class);

    /**
     * Safe to hold statically only because the constructor keeps the application context, never
     * the Context passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ResidentServiceStarter instance;

    public Context context;
    public ActivityManager activityManager;
    /**
     * Matched by fully qualified name against running foreground services and used to build the
     * resident start intent. Nothing in this class assigns it, so while it stays null the
     * resident-service steps are skipped and background requests without notification access
     * report false.
     */
    public Class residentServiceClass;

    public ResidentServiceStarter(Context context) {
        this.context = context.getApplicationContext();
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Returns true when startService does not throw. On IllegalStateException, which Android O and
     * later throw for disallowed background starts, it reports the exception and returns false. If
     * SharedInstance.getInstance() is null at that point, it throws NullPointerException instead
     * of returning.
     */
    public static boolean startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (IllegalStateException e) {
            LOGGER.reportException(e);
            if (SharedInstance.getInstance() == null) {
                throw new NullPointerException();
            }
        }
        return false;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads. Only the first caller's context is used, and later arguments are ignored.
     */
    public static ResidentServiceStarter getInstance(Context context) {
        if (instance == null) {
            synchronized (ResidentServiceStarter.class) {
                if (instance == null) {
                    instance = new ResidentServiceStarter(context);
                }
            }
        }

        return instance;
    }

    /**
     * May be invoked synchronously inside startServiceInternal or later from onServiceConnected,
     * depending on the path taken.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Every path that returns invokes the callback at most once. When binding succeeds, the
     * callback fires only after the connection is established, so callers must not assume it has
     * run when this method returns.
     */
    public final void startServiceInternal(Intent intent, boolean isForeground, ResultCallback callback) {

        LOGGER.debug("==> startService, isForeground: " + isForeground);

        boolean result;
        // Pre-O has no background start limit, so the result of a plain start is reported
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result = startServiceSafely(context, intent);
            if (null != callback) {
                callback.onResult(result);
            }
            return;
        }

        if (isForeground) {
            try {
                BindingConnection bindingConnection;
                // Reports true only after onServiceConnected has promoted the service to the
                // foreground and unbound.
                bindingConnection = new BindingConnection(context, intent, new BindingConnection.ConnectionCallback() {
                            @Override
                            public void onReady() {
                                if (null != callback) {
                                    callback.onResult(true);
                                }
                            }
                        });
                // A false return still leaves the connection registered, so it is unbound before
                // the exception routes control to the direct-start fallback below.
                if (!context.bindService(intent, bindingConnection, Context.BIND_AUTO_CREATE)) {
                    context.unbindService(bindingConnection);
                    throw new IllegalStateException("bindService returned false");
                }
            } catch (Exception e) {
                LOGGER.reportException(e);
                // When binding throws or is refused, the service is started as foreground directly
                // and success is reported without waiting.
                ContextCompat.startForegroundService(context, intent);
                if (null != callback) {
                    callback.onResult(true);
                }
            }
            return;
        }

        // Check Notification Listener Permission
        boolean isEnabled = false;
        // Scans the enabled notification-listener packages for this app's own package name; a
        // match switches to a plain start.
        Iterator iterator = NotificationManagerCompat.getEnabledListenerPackages(context).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            if (((String) iterator.next()).equals(context.getPackageName())) {
                isEnabled = true;
                break;
            }
        }
        if (isEnabled) {
            LOGGER.debug("Has notification access permission already");
            boolean started = startServiceSafely(context, intent);
            if (null != callback) {
                callback.onResult(started);
            }
            return;
        }

        // check resident service is running ?
        boolean isResidentRunning = false;
        if (null != residentServiceClass) {
            // Only entries flagged foreground count, so a resident service running in the
            // background does not satisfy this check.
            List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                LOGGER.debug("Running service: " + serviceInfo.service.getClassName());
                if (serviceInfo.foreground) {
                    if (residentServiceClass.getName().equals(serviceInfo.service.getClassName())) {
                        isResidentRunning = true;
                        break;
                    }
                }
            }
        }

        if (isResidentRunning) {
            LOGGER.debug("Resident service is currently running");
            boolean started = startServiceSafely(context, intent);
            if (null != callback) {
                callback.onResult(started);
            }
            return;
        }


        // Start resident Foreground Service first
        if (null != residentServiceClass) {
            LOGGER.debug("Start resident service first");

            Intent residentServiceIntent = new Intent(context, residentServiceClass);
            // Tags the start so the resident service can tell this request apart from others.
            residentServiceIntent.setAction("action_start_resident_service");

            try {
                // When the resident service has been promoted and unbound, the original intent is
                // started normally, and its real result is passed to the callback.
                BindingConnection bindingConnection = new BindingConnection(context, residentServiceIntent, new BindingConnection.ConnectionCallback() {
                    @Override
                    public void onReady() {
                        boolean result = startServiceSafely(context, intent);
                        if (null != callback) {
                            callback.onResult(result);
                        }
                    }
                });
                // Same cleanup as the foreground path: the connection is removed before falling
                // back.
                if (!context.bindService(residentServiceIntent, bindingConnection, Context.BIND_AUTO_CREATE)) {
                    context.unbindService(bindingConnection);
                    throw new IllegalStateException("bindService returned false");
                }

            } catch (Exception e) {
                LOGGER.reportException(e);
                // The fallback does not wait for the resident service; it starts it as foreground
                // and immediately tries the original intent, reporting whatever startServiceSafely
                // returns.
                ContextCompat.startForegroundService(context, residentServiceIntent);

                result = startServiceSafely(context, intent);
                if (null != callback) {
                    callback.onResult(result);
                }
            }

            return;
        }

        // Reached only when there is no listener access, no running resident service and no
        // residentServiceClass.
        if (null != callback) {
            callback.onResult(false);
        }

    }


    /**
     * One-shot connection: it unbinds itself in onServiceConnected. The service it binds to must
     * return a ToolbarService.ToolbarBinder.
     */
    public static class BindingConnection implements ServiceConnection {
        public Context context;
        public Intent serviceIntent;
        public ConnectionCallback callback;


        public interface ConnectionCallback {
            void onReady();
        }

        public BindingConnection(Context context, Intent serviceIntent, ConnectionCallback callback) {
            this.context = context;
            this.serviceIntent = serviceIntent;
            this.callback = callback;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            LOGGER.debug("==> onBindingDied, ComponentName: " + name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            LOGGER.debug("==> onNullBinding, ComponentName: " + name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LOGGER.debug("==> onServiceConnected, ComponentName: " + name);

            ToolbarService toolbarService = ((ToolbarService.ToolbarBinder) service).getService();

            // A service started with startForegroundService must enter the foreground soon after,
            // so startForegroundNotification is called on the bound instance right after this
            // call.
            ContextCompat.startForegroundService(context, serviceIntent);

            toolbarService.startForegroundNotification();

            // Unbinding before onReady keeps the binding from outliving the start. The service
            // stays alive because it was also started, not just bound.
            context.unbindService(this);

            callback.onReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LOGGER.debug("==> onServiceDisconnected, ComponentName: " + name);
        }

    }

    /**
     * Public entry point; it forwards unchanged to startServiceInternal.
     */
    public final void startService(Intent intent, boolean isForeground, ResultCallback callback) {
        startServiceInternal(intent, isForeground, callback);
    }
}
