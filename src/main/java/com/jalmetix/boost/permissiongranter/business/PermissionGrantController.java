package com.jalmetix.boost.permissiongranter.business;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Process-wide state of the automatic permission granting flow. autoAuthorizeState is the stage
 * the flow has reached; 0 means no flow is pending.
 */
public class PermissionGrantController {
    @SuppressLint("StaticFieldLeak")
    public static volatile PermissionGrantController instance;

    public final Context context;
    public volatile int autoAuthorizeState = 0;

    public PermissionGrantController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PermissionGrantController getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionGrantController.class) {
                if (instance == null) {
                    instance = new PermissionGrantController(context);
                }
            }
        }
        return instance;
    }
}
