/*
 * Shows one break-in record full screen. The time, photo path and package name arrive as intent
 * extras, the package's label and icon are looked up, and the photo is loaded into a zoomable
 * PhotoView. Taps on the photo and the back button are handed to listeners that receive this
 * activity.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.chrisbanes.photoview.PhotoView;
import com.welvelix.common.ui.view.TitleBar;

import com.bumptech.glide.RequestBuilder;

import app.main.core.R;
import app.info.PackageKey;
import app.applock.listener.BreakInAlertCloseListener;
import app.applock.listener.BreakInAlertToggleListener;
import app.applock.listener.LockTimingActivity;
import app.util.CommonUtils;
import app.util.datetime.TimeUtils;

public class BreakInAlertDetailActivity extends LockTimingActivity {

    public TitleBar titleBar;
    public RelativeLayout intruderInfoLayout;
    public boolean showTitleBar = true;
    public boolean showPhotoFullscreen = false;
    public long alertTime;
    public String photoPath;
    public String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Hides the status bar so the photo gets the whole screen.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_break_in_alert_detail);
        Intent originalIntent = getIntent();
        // A missing time extra becomes 0, which is then formatted like any other timestamp.
        alertTime = originalIntent.getLongExtra("time",0L);
        photoPath = originalIntent.getStringExtra("photo_path");
        packageName = originalIntent.getStringExtra("package_name");

        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        int titleBgColor = ContextCompat.getColor(this, R.color.bg_photo_image_view_bar);
        titleBar.titleBgColor = titleBgColor;
        configurer.setBackButton(new BreakInAlertCloseListener(this));
        configurer.apply();

        intruderInfoLayout = findViewById(R.id.rl_intruder_info);

        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setOnClickListener(new BreakInAlertToggleListener(this));

        ImageView appIconView = findViewById(R.id.iv_app_icon);
        TextView timeTextView = findViewById(R.id.tv_time);
        TextView descTextView = findViewById(R.id.tv_desc);

        // The label is loaded from the package name; when it comes back null or empty, the
        // description falls back to the text App.
        PackageKey packageKey = new PackageKey(packageName);
        packageKey.loadLabel(this);
        String appName = packageKey.label;
        if (TextUtils.isEmpty(appName)) {
            appName = "App";
        }
        // Html.fromHtml renders any markup in the break_in_alert_tip string after the app name is
        // put into it.
        descTextView.setText(Html.fromHtml(this.getString(R.string.break_in_alert_tip, appName)));
        timeTextView.setText(TimeUtils.formatDateTime(this, alertTime));

        // The icon request passes the PackageKey itself as the model, while the photo is loaded
        // from its file path.
        RequestBuilder<Drawable> imageRequest = CommonUtils.getFragmentRequests(this).asDrawable();
        imageRequest.load(packageKey).into(appIconView);
        CommonUtils.getFragmentRequests(this).load(photoPath).into(photoView);
    }

}
