package app.lockscreen.model;

/**
 * The air quality part ("aqiDetail") of the current weather. WeatherService.parseAirQuality reads
 * its JSON fields but keeps none of them, so the model carries no values.
 */
public class AirQuality {
}
