/*
 * Holds a device's name and MAC address; the five-argument constructor stores only those two
 * values.
 */
package app.model2;

public class DeviceInfo {

    public String name;
    public String address;
    public DeviceInfo() {

    }
    public DeviceInfo(String deviceName, String deviceId, String deviceMac, int status, String otherInfo) {
        name = deviceName;
        address = deviceMac;
    }
}
