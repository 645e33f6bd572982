/*
 * Handles the reply to an hourly weather request made with OkHttp. onResponse reads the whole
 * body, turns each entry of showapi_res_body.hourList into a Section through
 * WeatherService.parseHourForecast, and passes the resulting DailyForecast to the TimeCallback. A
 * missing body or a network failure is only logged and the callback is not called.
 */
package app.lockscreen;

import app.lockscreen.model.DailyForecast;
import app.lockscreen.model.Section;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeInfoResponseHandler implements Callback {

    public final WeatherService service;
    public final WeatherService.TimeCallback callback;

    public TimeInfoResponseHandler(WeatherService service, WeatherService.TimeCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            WeatherService.logger.error("requestWeatherTimeInfo error ===> response body is null");
            return;
        }

        // string() reads the entire body at once; this runs on OkHttp's callback thread, so the
        // TimeCallback below runs there too.
        String result = body.string();
        WeatherService.TimeCallback callback = this.callback;
        DailyForecast weather = new DailyForecast();
        // An empty "hourList" gives an empty list. A parse error is only printed, and hourList
        // stays unset because they are assigned after the loop.
        try {
            JSONObject showapi_res_body = new JSONObject(result).getJSONObject("showapi_res_body");
            ArrayList<Section> list = new ArrayList<>();
            JSONArray hourList = showapi_res_body.getJSONArray("hourList");
            int length = hourList.length();
            for (int i = 0; i < length; i++) {
                list.add(service.parseHourForecast(hourList.getJSONObject(i)));
            }
            weather.entries = list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even after a JSON error, so the receiver must cope with a DailyForecast whose
        // entries were never set.
        callback.onTimeInfo(weather);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        WeatherService.logger.error("requestWeatherTimeInfo error ===> " + e.getMessage());
    }
}
