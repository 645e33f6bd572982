/*
 * Shows current weather, a 24-hour forecast and a daily forecast, with pull-to-refresh. On create
 * it reuses the stored detail if it is under an hour old and not empty; otherwise loadWeather
 * checks location permission and network, then asks WeatherService to refresh the location. The
 * resulting Page goes to showWeather, which fills the current views and the daily list and
 * enqueues the hourly request; its reply feeds showHourlyForecast. The location result and the
 * hourly result each call onRefreshFinished, which counts completions to stop the spinner and
 * stores the refresh time. A granted location permission reloads with a forced refresh.
 */
package com.jalmetix.boost.lockscreen.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.lockscreen.TimeInfoResponseHandler;
import app.lockscreen.WeatherService;
import app.lockscreen.model.Page;
import app.lockscreen.model.Record;
import app.lockscreen.model.Section;
import app.lockscreen.adapter.WeatherDateAdapter;
import app.lockscreen.adapter.WeatherTimeAdapter;
import app.ui.mvp.base.MvpView;
import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.startup.helper.RemoteConfigReader;

import okhttp3.Call;
import okhttp3.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

public class WeatherActivity extends BaseActivity<MvpView> implements EasyPermissions.PermissionCallbacks {
    /**
     * One request code is used for both the rationale dialog and the direct permission request.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView locationView;
    public AppCompatTextView temperatureView;
    public AppCompatTextView weatherView;
    public AppCompatTextView temperatureRangeView;
    public AppCompatTextView updateTimeView;
    public RecyclerView timeForecastList;
    public RecyclerView dateForecastList;

    /**
     * Parses Record.key for the daily rows after the first.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Parses Section.type for the hourly rows.
     */
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
    /**
     * Builds the label for each daily row after the first.
     */
    public final SimpleDateFormat dayLabelFormat = new SimpleDateFormat("M月d日EEEE", Locale.getDefault());
    /**
     * Formats the hourly row times and the last-update time.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * The most recent hourly request enqueued by showWeather; onDestroy cancels it unless it is
     * already cancelled.
     */
    public Call weatherCall;
    /**
     * Counts completions since the last loadWeather; onRefreshFinished compares it with 2.
     */
    public int refreshCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made to show over the lock screen only when remote config does not ask to
        // wait for the user to unlock.
        if (!RemoteConfigReader.isShowLockScreenAfterUserPresent()) {
            AppUtils.setShowOnLockScreen(this);
        }
        // The layout extends under the status bar, and the window draws a transparent bar
        // background, so content shows through.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(LayoutRes.activity_weather);
        Toolbar toolbar = findViewById(IdRes.tb_weather_bar);
        refreshLayout = findViewById(IdRes.srl_weather_refresh);
        locationView = findViewById(IdRes.tv_weather_location);
        temperatureView = findViewById(IdRes.tv_weather_temperature);
        AppCompatTextView temperatureUnitView = findViewById(IdRes.tv_weather_temperature_unit);
        weatherView = findViewById(IdRes.tv_weather_weather);
        temperatureRangeView = findViewById(IdRes.tv_weather_temperature_range);
        updateTimeView = findViewById(IdRes.tv_weather_update_time);
        timeForecastList = findViewById(IdRes.rv_weather_time_forecast);
        dateForecastList = findViewById(IdRes.rv_weather_date_forecast);

        toolbar.setNavigationOnClickListener(v -> finish());

        // 当前温度内容一定是摄氏度
        temperatureUnitView.setText("℃");

        // 以下数据会被刷新时覆盖
        temperatureView.setText("--");
        weatherView.setText("--");

        refreshLayout.setOnRefreshListener(() -> loadWeather(true));
        // Shows the stored last refresh time, or the placeholder, before any data arrives.
        showUpdateTime(new Date(System.currentTimeMillis()));

        // The cache is used when the detail was requested under DateUtils.HOUR_IN_MILLIS
        // (3,600,000 ms) ago and the stored string is not empty. For example, saved 59 minutes ago
        // it is shown; at 61 minutes it calls loadWeather(false). The cached path still requests
        // permission, and a grant leads to loadWeather(true).
        String saveInfoStr = AppPrefs.getWeatherDetailInfo(this);
        long saveDetailRefreshTime = AppPrefs.prefs.getLong(
                this, "request_weather_detail_last_time", 0L);
        if (System.currentTimeMillis() - saveDetailRefreshTime < DateUtils.HOUR_IN_MILLIS
                && !TextUtils.isEmpty(saveInfoStr)) {
            showWeather(WeatherService.getInstance().parseWeatherInfo(saveInfoStr));
            requestLocationPermission();
        } else {
            loadWeather(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherCall != null) {
            Call realCall = weatherCall;
            if (!realCall.isCanceled()) {
                realCall.cancel();
            }
        }
        // Also drops whatever request WeatherService itself still has pending.
        WeatherService.getInstance().cancelPendingCall();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to DensityUtils.dispatchPermissionResult, with this activity as the receiver.
        DensityUtils.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant reloads with forceRefresh true, bypassing any cached location.
        loadWeather(true);
    }

    /**
     * Returns false only when both location permissions are already held. Otherwise it starts a
     * flow and returns true, so callers stop. The inner check repeats with the helper's context:
     * if that finds them granted, it dispatches a result to the helper's host with every entry 0,
     * which is PackageManager.PERMISSION_GRANTED.
     */
    public final boolean requestLocationPermission() {
        if (!DensityUtils.hasPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            String rationale = getString(StringResources.rationale_request_location);
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
            // Falls back to the library's default rationale text when the string resource is null.
            String rationaleText = rationale == null
                    ? helper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask) : rationale;
            String positiveText = helper.getContext().getString(android.R.string.ok);
            String negativeText = helper.getContext().getString(android.R.string.cancel);
            String[] permsCopy = perms.clone();
            if (!DensityUtils.hasPermissions(helper.getContext(), permsCopy.clone())) {
                String[] requested = permsCopy.clone();
                boolean showRationale = false;
                // The rationale dialog is shown if any one permission needs it; otherwise the
                // system request is made directly.
                for (String perm : requested) {
                    if (helper.shouldShowRequestPermissionRationale(perm)) {
                        showRationale = true;
                        break;
                    }
                }
                if (showRationale) {
                    helper.showRequestPermissionRationale(rationaleText, positiveText, negativeText, -1,
                            REQUEST_CODE_PERMISSION, requested);
                    return true;
                }
                helper.directRequestPermissions(REQUEST_CODE_PERMISSION, requested);
                return true;
            }
            // Already granted: report every permission as granted to the host
            Object host = helper.getHost();
            String[] granted = permsCopy.clone();
            int[] grantResults = new int[granted.length];
            for (int i = 0; i < granted.length; i++) {
                grantResults[i] = 0;
            }
            DensityUtils.dispatchPermissionResult(REQUEST_CODE_PERMISSION, granted, grantResults, host);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the completion count, then stops the spinner and returns if a permission flow started
     * or there is no network. Otherwise WeatherService refreshes the location (forced when
     * forceRefresh is true). Its result is shown on the UI thread and counts as one completion.
     */
    public final void loadWeather(boolean forceRefresh) {
        refreshCount = 0;
        if (requestLocationPermission()) {
            stopRefreshing();
            return;
        }

        if (handleNoNetwork()) {
            stopRefreshing();
            return;
        }

        WeatherService.getInstance().refreshLocation(this, (weatherInfo) -> runOnUiThread(() -> {
            showWeather(weatherInfo);
            onRefreshFinished();
        }), forceRefresh);
    }

    public final void showUpdateTime(Date date) {
        // The stored time decides between "无" and a time, and it is the time shown.
        long lastRefresh = AppPrefs.prefs.getLong(this, "refresh_weather_time", 0L);
        updateTimeView.setText(getString(StringResources.fill_last_update_time,
                lastRefresh == 0L ? "无" : timeFormat.format(new Date(lastRefresh))));
    }

    public final void showWeather(Page weatherInfo) {
        // The hourly request is made only when online, the location view is bound and the page has
        // a header. The header's icon value is sent as area_code.
        if (!handleNoNetwork() && locationView != null && weatherInfo.header != null) {
            locationView.setText(weatherInfo.header.name);

            WeatherService service = WeatherService.getInstance();
            String areaCode = weatherInfo.header.icon;
            WeatherService.TimeCallback responseHandler =
                    (timeInfo) -> runOnUiThread(() -> {
                        showHourlyForecast(timeInfo.getEntries() == null ?
                                new ArrayList<>() : timeInfo.getEntries());
                        onRefreshFinished();
                    });
            // Cancels the service's previous request so that only the newest hourly reply arrives.
            service.cancelPendingCall();
            // The base comes from the "weather_hour24_url" pref or the default. The path segment
            // "hour24" is appended, then area_code as a query parameter, giving
            // .../weather/hour24?area_code=<code>.
            Uri.Builder uriBuilder = Uri.parse(DensityUtils.getPref(this, "weather_hour24_url", "https://weatherapi.example/api/v1/weather/")).buildUpon()
                    .appendPath("hour24").appendQueryParameter("area_code", areaCode);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(uriBuilder.build().toString());
            Request request = requestBuilder.build();
            // Called before httpClient is read.
            service.ensureHttpClient();
            Call call = service.httpClient.newCall(request);
            call.enqueue(new TimeInfoResponseHandler(service, responseHandler));
            weatherCall = call;
        }
        // The footer supplies the current temperature and condition text, and items.get(0)
        // supplies the high/low range.
        if (weatherInfo.footer != null) {
            if (temperatureView != null) {
                temperatureView.setText(weatherInfo.footer.title);
            }
            if (weatherView != null) {
                weatherView.setText(weatherInfo.footer.description);
            }
            if (temperatureRangeView != null
                    && weatherInfo.items != null && weatherInfo.items.size() > 0) {
                Record record = weatherInfo.items.get(0);
                if (record != null) {
                    // With value "30" and hint "22", range is "30℃/22℃". The span runs from index
                    // 3 (highText length) to the end, tinting "/22℃" with #a5ffffff. A null value
                    // or hint leaves just "℃" on that side.
                    String highText = record.value == null ? "℃" : record.value + "℃";
                    String range = highText + "/"
                            + (record.hint != null ? record.hint + "℃" : "℃");
                    SpannableString spannableString = new SpannableString(range);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a5ffffff")),
                            highText.length(), spannableString.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    temperatureRangeView.setText(spannableString);
                }
            }
        }
        // A null item list becomes empty, so showWeatherDetail still resets the daily list.
        List<Record> itemList = weatherInfo.items;
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        showWeatherDetail(itemList);
    }

    /**
     * Each section's type is parsed as yyyyMMddHHmm. On a parse failure dateTime stays 0, so that
     * row shows the epoch formatted in local time. The first row gets a fixed label instead of a
     * time. The icon URL uses the day or night path by isDaytime, plus section.name and ".png",
     * and section.path is passed as the third value.
     */
    public final void showHourlyForecast(List<Section> sections) {
        if (timeForecastList == null) {
            return;
        }
        ArrayList<WeatherTimeAdapter.WeatherTime> forecast = new ArrayList<>();
        for (int i = 0, sectionsSize = sections.size(); i < sectionsSize; i++) {
            Section section = sections.get(i);
            long dateTime = 0;
            try {
                Date time = dateTimeFormat.parse(section.type);
                if (time != null) {
                    dateTime = time.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            forecast.add(new WeatherTimeAdapter.WeatherTime(
                    i == 0 ? "刚刚" : timeFormat.format(new Date(dateTime)),
                    (isDaytime() ? "http://app1.showapi.com/weather/icon/day/"
                            : "http://app1.showapi.com/weather/icon/night/")
                            + section.name + ".png",
                    section.path));
        }
        WeatherTimeAdapter adapter = new WeatherTimeAdapter(forecast);
        timeForecastList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        timeForecastList.setAdapter(adapter);
    }

    /**
     * The first record gets a fixed label. Other keys are parsed as yyyyMMdd and reformatted with
     * dayLabelFormat, and a null key or parse failure gives an empty label. In daytime the icon
     * comes from label, otherwise from unit, with value and hint as high and low.
     */
    private void showWeatherDetail(List<Record> records) {
        if (dateForecastList == null) {
            return;
        }
        ArrayList<WeatherDateAdapter.WeatherDate> datas = new ArrayList<>();
        for (int i = 0, recordsSize = records.size(); i < recordsSize; i++) {
            Record record = records.get(i);
            String day;
            if (i == 0) {
                day = "明天";
            } else {
                String dateStr = record.key == null ? "" : record.key;
                try {
                    Date datetime = dateFormat.parse(dateStr);
                    if (datetime != null) {
                        day = dayLabelFormat.format(datetime);
                    } else {
                        day = "";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    day = "";
                }
            }
            String imageUrl = isDaytime() ? record.label : record.unit;
            String highestTemp = record.value;
            String lowestTemp = record.hint;
            datas.add(new WeatherDateAdapter.WeatherDate(day, imageUrl, highestTemp, lowestTemp));
        }
        WeatherDateAdapter adapter = new WeatherDateAdapter(datas);
        dateForecastList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dateForecastList.setAdapter(adapter);
    }

    /**
     * Hours 6 through 19 inclusive count as day: 19:59 is day and 20:00 is night.
     */
    public final boolean isDaytime() {
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hourOfDay >= 6 && hourOfDay <= 19;
    }

    /**
     * When offline it shows a toast and counts one completion through onRefreshFinished, which
     * also stores the current time.
     */
    public final boolean handleNoNetwork() {
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(StringResources.network_error), Toast.LENGTH_SHORT).show();
            onRefreshFinished();
            return true;
        }
        return false;
    }

    /**
     * Every completion, including the offline path, stores the current time as
     * "refresh_weather_time" and redraws the update label.
     */
    public final void onRefreshFinished() {
        // The spinner stops only after at least two completions, for example the location result
        // plus the hourly result. refreshCount is reset when each load starts.
        refreshCount++;
        if (refreshCount >= 2) {
            stopRefreshing();
        }
        long now = System.currentTimeMillis();
        AppPrefs.prefs.putLong(this, "refresh_weather_time", now);
        showUpdateTime(new Date(now));
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
