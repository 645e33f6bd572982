package com.jalmetix.boost.lockscreen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.IdRes;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /** A forecast fetched within the hour is shown from the cache: now, today's range and seven days. */
    @Test
    public void showsCachedForecast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        JSONObject body = new JSONObject()
                .put("cityInfo", fill(new JSONObject(), "c0 c1 c2 c4 c5 c6 c7 c8 c9 c10 c11 c12 c15 c16 c17 longitude latitude").put("c3", "Hangzhou"))
                .put("now", fill(new JSONObject(), "weather_code wind_power wind_direction temperature_time aqi sd weather_pic")
                        .put("aqiDetail", new JSONObject()).put("weather", "Sunny").put("temperature", "25"));
        for (int day = 1; day <= 7; day++) {
            body.put("f" + day, fill(new JSONObject(), "weekday air_press jiangshui ziwaixian sun_begin_end day_weather_code day_weather"
                    + " day_weather_pic day_wind_power day_wind_direction night_weather_code night_weather_pic night_weather night_wind_power night_wind_direction")
                    .put("day", "2026121" + day).put("day_air_temperature", "28").put("night_air_temperature", "19"));
        }
        AppPrefs.prefs.putString(app, "weather_detail_info", new JSONObject().put("showapi_res_body", body).toString());
        AppPrefs.prefs.putLong(app, "request_weather_detail_last_time", System.currentTimeMillis());

        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertEquals("25", ((TextView) activity.findViewById(IdRes.tv_weather_temperature)).getText().toString());
        assertEquals("Sunny", ((TextView) activity.findViewById(IdRes.tv_weather_weather)).getText().toString());
        assertEquals("28℃/19℃", ((TextView) activity.findViewById(IdRes.tv_weather_temperature_range)).getText().toString());
        assertEquals(7, ((RecyclerView) activity.findViewById(IdRes.rv_weather_date_forecast)).getAdapter().getItemCount());
    }

    private static JSONObject fill(JSONObject object, String keys) throws Exception {
        for (String key : keys.split(" ")) {
            object.put(key, "0");
        }
        return object;
    }
}
