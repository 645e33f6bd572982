package com.jalmetix.boost.lockscreen.ui.activity;

import static app.welrivik.LocalRewardServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.IdRes;
import app.lockscreen.WeatherService;
import app.util.AppPrefs;
import app.util4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /** A forecast fetched within the hour is shown from the cache: now, today's range and seven days. */
    @Test
    public void showsCachedForecast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AppPrefs.prefs.putString(app, "weather_detail_info", new JSONObject().put("showapi_res_body", detailBody("Hangzhou", "25")).toString());
        AppPrefs.prefs.putLong(app, "request_weather_detail_last_time", System.currentTimeMillis());

        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertEquals("25", ((TextView) activity.findViewById(IdRes.tv_weather_temperature)).getText().toString());
        assertEquals("Sunny", ((TextView) activity.findViewById(IdRes.tv_weather_weather)).getText().toString());
        assertEquals("28℃/19℃", ((TextView) activity.findViewById(IdRes.tv_weather_temperature_range)).getText().toString());
        assertEquals(7, ((RecyclerView) activity.findViewById(IdRes.rv_weather_date_forecast)).getAdapter().getItemCount());
    }

    /** Weather is fetched from the address settings for the device's location, then the hours for its area. */
    @Test
    public void fetchesForecastForDeviceLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body;
            try {
                body = (exchange.getRequestURI().getPath().endsWith("/detail")
                        ? new JSONObject().put("showapi_res_body", detailBody("Beijing", "19"))
                        : new JSONObject().put("showapi_res_body", new JSONObject().put("hourList", new JSONArray()
                                .put(fill(new JSONObject(), "weather_code area areaid wind_power wind_direction weather").put("time", "202612110900").put("temperature", "17")))))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/weather/";
            DensityUtils.putPref(app, "weather_detail_url", base);
            DensityUtils.putPref(app, "weather_hour24_url", base);
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setLocationEnabled(true);
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(39.9);
            here.setLongitude(116.4);
            shadowOf(locations).simulateLocation(here);
            RecyclerView hours = activity.findViewById(IdRes.rv_weather_time_forecast);
            waitFor(() -> hours.getAdapter() != null);
            assertTrue(requests.get(0), requests.get(0).startsWith("/api/v1/weather/detail?from=1&lat=39.9&lng=116.4"));
            assertEquals("/api/v1/weather/hour24?area_code=0", requests.get(1));
            assertEquals("Beijing", ((TextView) activity.findViewById(IdRes.tv_weather_location)).getText().toString());
            assertEquals("19", ((TextView) activity.findViewById(IdRes.tv_weather_temperature)).getText().toString());
            assertEquals(1, hours.getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }

    /** A server error on a weather refresh keeps the last good forecast instead of caching the error page. */
    @Test
    public void serverErrorKeepsLastGoodForecast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String good = new JSONObject().put("showapi_res_body", detailBody("Hangzhou", "25")).toString();
        AppPrefs.prefs.putString(app, "weather_detail_info", good);
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = "{\"error\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            DensityUtils.putPref(app, "weather_detail_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/weather/");
            WeatherService service = WeatherService.getInstance();
            service.refreshLocation(app, weatherInfo -> { }, false);
            waitFor(() -> requests.size() == 1 && service.httpClient.dispatcher().runningCallsCount() == 0);
            assertEquals(1, requests.size());
            assertEquals(good, AppPrefs.getWeatherDetailInfo(app));
        } finally {
            server.stop(0);
        }
    }

    /** A pull to refresh without location permission asks for it and ends the refresh. */
    @Test
    public void refreshWithoutLocationPermissionStopsSpinner() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(IdRes.srl_weather_refresh);
        refresh.setRefreshing(true);
        activity.loadWeather(true);
        assertFalse(refresh.isRefreshing());
    }

    /** A detail reply's body in the shape WeatherService parses: city, now and seven days. */
    private static JSONObject detailBody(String city, String temperature) throws Exception {
        JSONObject body = new JSONObject()
                .put("cityInfo", fill(new JSONObject(), "c0 c1 c2 c4 c5 c6 c7 c8 c9 c10 c11 c12 c15 c16 c17 longitude latitude").put("c3", city))
                .put("now", fill(new JSONObject(), "weather_code wind_power wind_direction temperature_time aqi sd weather_pic")
                        .put("aqiDetail", new JSONObject()).put("weather", "Sunny").put("temperature", temperature));
        for (int day = 1; day <= 7; day++) {
            body.put("f" + day, fill(new JSONObject(), "weekday air_press jiangshui ziwaixian sun_begin_end day_weather_code day_weather"
                    + " day_weather_pic day_wind_power day_wind_direction night_weather_code night_weather_pic night_weather night_wind_power night_wind_direction")
                    .put("day", "2026121" + day).put("day_air_temperature", "28").put("night_air_temperature", "19"));
        }
        return body;
    }

    private static JSONObject fill(JSONObject object, String keys) throws Exception {
        for (String key : keys.split(" ")) {
            object.put(key, "0");
        }
        return object;
    }
}
