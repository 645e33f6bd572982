/*
 * Event carrying one temperature in Celsius, posted on EventBus by TallaRixTask.
 */
package app.tallarix.event;

public class TemperatureReading {

    public float celsius;

    public TemperatureReading(float celsius) {
        this.celsius = celsius;
    }
}
