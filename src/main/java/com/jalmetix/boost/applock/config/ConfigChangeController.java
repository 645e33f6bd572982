/*
 * Forwards a settings change to the app-lock monitor service as a numbered config id.
 * notifyConfigChanged does nothing while the lock is disabled. Otherwise it builds a
 * "config_changed" intent carrying a parcelable ConfigChangedData and hands it to
 * ResidentServiceStarter, whose callback only logs a failure. The service reads the id back from
 * the same extra key and refreshes the matching setting.
 */
package com.jalmetix.boost.applock.config;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmetix.boost.applock.service.AppLockMonitorService;

import app.core.Logger;
import app.util4.ResidentServiceStarter;
import app.lock.settings.AppLockSettings;

public class ConfigChangeController {
    public static final Logger logger = Logger.forClass(ConfigChangeController.class);

    /**
     * Parcelable wrapper so the id can travel as an intent extra; the parcel holds one int,
     * written by writeToParcel and read back by the Parcel constructor.
     */
    public static class ConfigChangedData implements Parcelable {
        public int configId;

        public ConfigChangedData(int configId) {
            this.configId = configId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.configId);
        }

        public static final Parcelable.Creator<ConfigChangedData> CREATOR = new Parcelable.Creator<ConfigChangedData>() {
            @Override
            public ConfigChangedData createFromParcel(Parcel source) {
                return new ConfigChangedData(source);
            }

            @Override
            public ConfigChangedData[] newArray(int size) {
                return new ConfigChangedData[size];
            }
        };

        /**
         * Used by CREATOR; it reads the single int that writeToParcel wrote, so the two must stay
         * in step if fields are added.
         */
        public ConfigChangedData(Parcel in) {
            this.configId = in.readInt();
        }
    }

    public static void notifyConfigChanged(Context appContext, int configId) {
        // With the lock off, no intent is sent and the change is dropped; the monitor service
        // reads every setting again in its onCreate.
        if (AppLockSettings.isLockEnabled(appContext)) {
            Intent intent = new Intent(appContext, AppLockMonitorService.class);
            intent.setAction("config_changed");
            // The action string and extra key must match the ones
            // AppLockMonitorService.onStartCommand checks, which reads this object back with
            // getParcelableExtra.
            intent.putExtra("config_changed_data", new ConfigChangedData(configId));

            ResidentServiceStarter serviceStarter = ResidentServiceStarter.getInstance(appContext);
            serviceStarter.startService(intent, false, success -> {
                if (!success) {
                    logger.error("Failed to start AppLockMonitorService");
                }
            });
        }
    }
}
