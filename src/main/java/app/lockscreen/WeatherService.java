/*
 * Fetches a weather detail report over HTTP and turns its showapi JSON into model objects.
 * refreshLocation picks the coordinates, taking a last known fix, else a fresh network fix, else
 * none after 15 seconds or without permission, and then requestWeatherDetail sends the query,
 * caches the raw JSON and hands the parsed Page to the callback. The call in flight, the waiting
 * LocationListener and the timeout Timer with its task are shared fields; refreshLocation and the
 * listener and timer callbacks read and replace them while holding the instance's monitor. The
 * parse methods copy a few JSON fields into generic model fields and return a partly filled object
 * when a key is missing.
 */
package app.lockscreen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.core.Logger;
import app.lockscreen.model.AirQuality;
import app.lockscreen.model.Category;
import app.lockscreen.model.DailyForecast;
import app.lockscreen.model.Forecast;
import app.lockscreen.model.Page;
import app.lockscreen.model.Record;
import app.lockscreen.model.Section;
import app.util.AppPrefs;
import app.util4.DensityUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherService {
    /**
     * Also used by TimeInfoResponseHandler for its errors.
     */
    public static final Logger logger = Logger.create(WeatherService.class);

    /**
     * Non-null only while a location wait is pending; the task compares itself with this field to
     * tell whether it is still the current one.
     */
    public TimerTask timeoutTask;
    public Timer timer;
    /**
     * Holds the last detail request, assigned by each caller of requestWeatherDetail so the next
     * request can cancel it.
     */
    public Call call;
    /**
     * Registered for a fresh network fix; null when no fix is being waited for.
     */
    public LocationListener locationListener;

    public static class InstanceHolder {

        /**
         * Built on the first getInstance call; class initialisation makes that creation happen
         * once even with several threads.
         */
        public static final WeatherService INSTANCE = new WeatherService();
    }

    public static WeatherService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient httpClient;

    public WeatherService() {
    }

    /**
     * Builds the client on first use only, with a 20 second connect timeout and the library's
     * other defaults.
     */
    public void ensureHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(20, TimeUnit.SECONDS);
            httpClient = builder.build();
        }
    }

    /**
     * Any key missing from aqiDetail makes getString throw; the exception is caught and printed
     * and the AirQuality made at the start is returned, so this method never throws.
     */
    public AirQuality parseAirQuality(JSONObject showapi_res_body) {
        AirQuality airQuality = new AirQuality();

	    try {
	    	String aqi = showapi_res_body.getString("aqi");
	    	String area = showapi_res_body.getString("area");
	    	String co = showapi_res_body.getString("co");
	    	String no2 = showapi_res_body.getString("no2");
	    	String o3 = showapi_res_body.getString("o3");
	    	String o3_8h = showapi_res_body.getString("o3_8h");
	    	String so2 = showapi_res_body.getString("so2");
	    	String quality = showapi_res_body.getString("quality");
	    	String pm10 = showapi_res_body.getString("pm10");
	    	String pm2_5 = showapi_res_body.getString("pm2_5");
	    	String primary_pollutant = showapi_res_body.getString("primary_pollutant");
	    	String num = showapi_res_body.getString("num");
	    } catch (JSONException e) {
	    	e.printStackTrace();
    	}


        return airQuality;
    }

    /**
     * Maps a day onto Record: key = day, label = day_weather_pic, value = day_air_temperature,
     * unit = night_weather_pic, hint = night_air_temperature. Keys are read in order and the first
     * missing one ends the reads; a missing "jiangshui" leaves key set but label, value, unit and
     * hint unset.
     */
    public Record parseDayForecast(JSONObject jsonObject) {
        Record weatherForecast = new Record();

	    try {
	    	String day = jsonObject.getString("day");
		    weatherForecast.key = day;

		    String weekday = jsonObject.getString("weekday");

		    String air_press = jsonObject.getString("air_press");
	    	String jiangshui = jsonObject.getString("jiangshui");
	    	String ziwaixian = jsonObject.getString("ziwaixian");
	    	String sun_begin_end = jsonObject.getString("sun_begin_end");
	    	String day_weather_code = jsonObject.getString("day_weather_code");

	    	String day_weather = jsonObject.getString("day_weather");

	    	String day_weather_pic = jsonObject.getString("day_weather_pic");
		    weatherForecast.label = day_weather_pic;

	    	String day_air_temperature = jsonObject.getString("day_air_temperature");
		    weatherForecast.value = day_air_temperature;

	    	String day_wind_power = jsonObject.getString("day_wind_power");
	    	String day_wind_direction = jsonObject.getString("day_wind_direction");
	    	String night_weather_code = jsonObject.getString("night_weather_code");

	    	String night_weather_pic = jsonObject.getString("night_weather_pic");
		    weatherForecast.unit = night_weather_pic;

	    	String night_air_temperature = jsonObject.getString("night_air_temperature");
		    weatherForecast.hint = night_air_temperature;

	    	String night_weather = jsonObject.getString("night_weather");
	    	String night_wind_power = jsonObject.getString("night_wind_power");
	    	String night_wind_direction = jsonObject.getString("night_wind_direction");
    	} catch (JSONException e) {
		    e.printStackTrace();
	    }

        return weatherForecast;
    }

    /**
     * Maps an hour onto Section: name = weather_code, type = time, path = temperature. A missing
     * key leaves the later fields unset.
     */
    public Section parseHourForecast(JSONObject jsonObject) {
        Section weatherHourForecast = new Section();

	    try {
	    	String weather_code = jsonObject.getString("weather_code");
		    weatherHourForecast.name = weather_code;

		    String time = jsonObject.getString("time");
		    weatherHourForecast.type = time;

		    // These reads come before temperature, so a missing "area" leaves name and type set
		    // but path unset.
		    String area = jsonObject.getString("area");
	    	String areaid = jsonObject.getString("areaid");
	    	String wind_power = jsonObject.getString("wind_power");
	    	String wind_direction = jsonObject.getString("wind_direction");

		    String weather = jsonObject.getString("weather");

		    String temperature = jsonObject.getString("temperature");
		    weatherHourForecast.path = temperature;
    } catch (JSONException e) {
	    e.printStackTrace();
	    }
        return weatherHourForecast;
    }

    /**
     * Maps current weather onto Forecast: iconUrl = weather_pic, description = weather, title =
     * temperature. Those three are read last, so a missing "aqiDetail" object or any earlier key
     * leaves all of them unset.
     */
    public Forecast parseNowWeather(JSONObject jsonObject) {
        Forecast weatherNow = new Forecast();

	    try {
	    	String weather_code = jsonObject.getString("weather_code");
	    	JSONObject aqiDetail = jsonObject.getJSONObject("aqiDetail");

		    // parseAirQuality catches its own JSON errors, so a broken aqiDetail body does not
		    // stop the reads below.
		    AirQuality airQuality = parseAirQuality(aqiDetail);

		    String wind_power = jsonObject.getString("wind_power");
	    	String wind_direction = jsonObject.getString("wind_direction");
	    	String temperature_time = jsonObject.getString("temperature_time");
		    String aqi = jsonObject.getString("aqi");
		    String sd = jsonObject.getString("sd");
		    String weather_pic = jsonObject.getString("weather_pic");
		    weatherNow.iconUrl = weather_pic;
		    String weather = jsonObject.getString("weather");
		    weatherNow.description = weather;
		    String temperature = jsonObject.getString("temperature");
		    weatherNow.title = temperature;
    } catch (JSONException e) {
	    e.printStackTrace();
	    }

        return weatherNow;
    }

    /**
     * Maps city info onto Category: name from "c3", icon from "c0". A missing key read before
     * "c3", such as "c8", leaves both unset; one missing after "c0" leaves both set.
     */
    public Category parseCityInfo(JSONObject jsonObject) {
        Category weatherCity = new Category();

	    try {
	    	String c8 = jsonObject.getString("c8");
	    	String c9 = jsonObject.getString("c9");
	    	String c6 = jsonObject.getString("c6");
	    	String c7 = jsonObject.getString("c7");
	    	String c4 = jsonObject.getString("c4");
	    	String c5 = jsonObject.getString("c5");
	    	String chinese = jsonObject.getString("c2");

		    String ename = jsonObject.getString("c3");
		    weatherCity.name = ename;

		    String area = jsonObject.getString("c10");
	    	String c16 = jsonObject.getString("c16");
	    	String cityCode = jsonObject.getString("c1");

		    String c0 = jsonObject.getString("c0");
		    weatherCity.icon = c0;

		    String province = jsonObject.getString("c11");
	    	String city = jsonObject.getString("c12");
	    	String c17 = jsonObject.getString("c17");
	    	String namePinyin = jsonObject.getString("c15");
	    	String longitude = jsonObject.getString("longitude");
	    	String latitude = jsonObject.getString("latitude");
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }

        return weatherCity;
    }

    /**
     * Fills a Page as header = city, footer = current weather, items = the seven days f1 to f7 in
     * that order. Text that is not JSON yields an empty Page, and a missing object stops at that
     * point: without "f5", header and footer are set but items stays unset. Errors are logged, not
     * thrown.
     */
    public Page parseWeatherInfo(String result) {
        Page weather = new Page();

	    try {
	    	JSONObject rootJsonObject = new JSONObject(result);
	    	JSONObject showapi_res_body = rootJsonObject.getJSONObject("showapi_res_body");
		    JSONObject cityInfo = showapi_res_body.getJSONObject("cityInfo");

		    Category city = parseCityInfo(cityInfo);
		    weather.header = city;

		    JSONObject now = showapi_res_body.getJSONObject("now");

		    Forecast weatherNow = parseNowWeather(now);
		    weather.footer = weatherNow;

		    // The list reaches the Page only after all seven days parse, never partly filled.
		    List<Record> list = new ArrayList<>();

		    JSONObject f1 = showapi_res_body.getJSONObject("f1");

		    list.add(parseDayForecast(f1));

		    JSONObject f2 = showapi_res_body.getJSONObject("f2");

		    list.add(parseDayForecast(f2));

		    JSONObject f3 = showapi_res_body.getJSONObject("f3");

		    list.add(parseDayForecast(f3));

		    JSONObject f4 = showapi_res_body.getJSONObject("f4");

		    list.add(parseDayForecast(f4));

		    JSONObject f5 = showapi_res_body.getJSONObject("f5");

		    list.add(parseDayForecast(f5));

		    JSONObject f6 = showapi_res_body.getJSONObject("f6");

		    list.add(parseDayForecast(f6));

		    JSONObject f7 = showapi_res_body.getJSONObject("f7");

		    list.add(parseDayForecast(f7));

		    weather.items = list;

	    } catch (JSONException e) {
		    logger.error("parserWeatherInfo error ===> " + e.getMessage());
	    }

        return weather;
    }

    /**
     * Called on OkHttp's callback thread, and only for a successful response with a non-empty
     * body.
     */
    public interface WeatherDetailCallback {
        void onDetail(Page weather);
    }

    /**
     * Receives the hourly result from TimeInfoResponseHandler, which calls it even when parsing
     * failed.
     */
    public interface TimeCallback {
        void onTimeInfo(DailyForecast weatherTimeInfo);
    }

    /**
     * Cancels the pending fallback to a request without location, and its timer.
     */
    private void cancelTimeout() {
        // Not synchronized itself; every caller already holds the instance's monitor. Nulling
        // timeoutTask is what lets a task that already started see that it is stale.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * OkHttp reports a cancelled enqueued call through onFailure, which here only logs.
     */
    public synchronized void cancelPendingCall() {
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
            call = null;
        }
    }

    /**
     * Cancels the previous request, then builds the URL from the stored "weather_detail_url" base
     * with "detail" appended and from=1, adding lat and lng only when a location is given. The new
     * Call is returned rather than stored; callers assign it to the call field so that
     * cancelPendingCall can reach it.
     */
    public Call requestWeatherDetail(final Context context, final Location location, final WeatherDetailCallback callback) {
        cancelPendingCall();

        ensureHttpClient();

        Uri.Builder builder = Uri.parse(DensityUtils.getPref(context, "weather_detail_url", "https://service.example/api/v1/weather/")).buildUpon().appendPath("detail");
        builder.appendQueryParameter("from", "1");
        if (location != null) {
            // String concatenation uses Double.toString, so a latitude of 31.2 becomes lat=31.2.
            builder.appendQueryParameter("lat", "" + location.getLatitude());
	        builder.appendQueryParameter("lng", "" + location.getLongitude());
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.build().toString());
        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);

        // enqueue returns at once; the request and the callback below run on OkHttp's threads.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    logger.error("requestWeatherDetail error ===> response body is null");
                    return;
                }

                // The raw JSON and its fetch time are cached before parsing, so a parse error
                // still leaves the cached copy. An error status or an empty body stores nothing
                // and skips the callback.
                String result = body.string();
                if (!response.isSuccessful()) {
                    logger.error("requestWeatherDetail error ===> HTTP " + response.code());
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    AppPrefs.prefs.putString(context, "weather_detail_info", result);
                    AppPrefs.prefs.putLong(context, "request_weather_detail_last_time", System.currentTimeMillis());

                    Page weather = parseWeatherInfo(result);
                    callback.onDetail(weather);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                logger.error("requestWeatherDetail error ===> " + e.getMessage());
            }
        });
        return call;
    }

    /**
     * Chooses coordinates in this order: location off or no LocationManager means none; no
     * location permission means none; unless forceRefresh, a last known fix from the best enabled
     * provider; otherwise a new network fix, falling back to none after 15 seconds. Each path ends
     * in one requestWeatherDetail call, made now or later by the listener or timer.
     */
    public synchronized void refreshLocation(Context context, final WeatherDetailCallback callback, boolean forceRefresh) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            boolean valid = false;
            // Android 9 and later expose one location switch; older versions count location as on
            // when the network or GPS provider is enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                valid = locationManager.isLocationEnabled();
            } else {
                valid = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

            if (valid) {
                // Without either location permission neither the last fix nor a new one can be
                // read, so the request goes out without coordinates.
                boolean permissionGranted = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
                if (!permissionGranted) {
                    call = requestWeatherDetail(context, null, callback);
                    return;
                }

                // forceRefresh skips the cached fix and always waits for a new one.
                if (!forceRefresh) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setAltitudeRequired(false);
                    criteria.setBearingRequired(false);
                    criteria.setCostAllowed(true);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    // With enabledOnly true this returns only an enabled provider, or null when
                    // none meets the criteria.
                    String bestProvider = locationManager.getBestProvider(criteria, true);
                    if (bestProvider != null) {
                        Location location = locationManager.getLastKnownLocation(bestProvider);
                        if (location != null) {
                            call = requestWeatherDetail(context, location, callback);
                            return;
                        }
                    }
                }

                // Unregisters the listener from an earlier call, so only one waits for a fix at a
                // time.
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }

                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location == null) {
                            return;
                        }

                        synchronized (WeatherService.this) {
                            // A listener replaced by a later refresh, or one that already fired,
                            // finds a different value here and does nothing.
                            if (locationListener != this) {
                                return;
                            }

                            // Request, unregister, then cancel the timeout, all under the monitor,
                            // so the timer task cannot also send a request once a fix has arrived.
                            call = requestWeatherDetail(context, location, callback);

                            if (locationManager != null) {
                                if (locationListener != null) {
                                    locationManager.removeUpdates(locationListener);
                                    locationListener = null;
                                }
                            }

                            cancelTimeout();
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };

                // Only the network provider is asked, with 0 ms and 0 m limits so the first fix is
                // delivered; no Looper is passed, so this must run on a thread that has one, such
                // as the main thread.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener);

                // Drops any earlier timeout before a new one is stored.
                cancelTimeout();

                // Fall back to a request without location if no fix arrives in time
                timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (WeatherService.this) {
                            // After a fix was handled or a newer refresh started, timeoutTask no
                            // longer points here and the task returns.
                            if (timeoutTask != this) {
                                return;
                            }
                            cancelTimeout();

                            if (locationManager != null) {
                                if (locationListener != null) {
                                    locationManager.removeUpdates(locationListener);
                                    locationListener = null;
                                }
                            }

                            // The waiting listener is removed first, so a late fix cannot send a
                            // second request.
                            call = requestWeatherDetail(context, null, callback);
                        }
                    }
                };
                // Each wait starts its own Timer thread, which runs the task once after 15000 ms
                // unless cancelTimeout stops it.
                timer = new Timer();
                timer.schedule(timeoutTask, 15 * 1000);
                return;
            }
        }

        // Reached when there is no LocationManager or location is switched off.
        call = requestWeatherDetail(context, null, callback);
    }
}
