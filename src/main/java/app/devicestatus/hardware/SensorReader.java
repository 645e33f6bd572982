/*
 * Lists the device's sensors through SensorManager and checks whether such a list holds a sensor
 * of a given type constant.
 */
package app.devicestatus.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.core.Logger;

import java.util.List;

public class SensorReader {

    private static final Logger LOG = Logger.forName(SensorReader.class.getSimpleName());

    public static List<Sensor> getAllSensors(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm.getSensorList(Sensor.TYPE_ALL);
    }

    public static boolean hasSensorType(List<Sensor> sensors, int type) {
        boolean found = false;
        // A null or empty list yields false; otherwise the scan stops at the first sensor whose
        // getType equals type.
        if (sensors != null && !sensors.isEmpty()) {
            for (Sensor sensor : sensors) {
                if (sensor.getType() == type) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }
}
