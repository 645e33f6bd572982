/*
 * Shows the About screen: a title bar whose back button finishes the activity, a version label and
 * a two-row list. Tapping a row opens the user protocol or privacy page, but only while the
 * network is connected. Long-pressing the version opens a developer password dialog. Once AppPrefs
 * reports the developer door open, it opens the developer screen directly instead.
 */
package com.welvelix.wifimaster.main.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.main.ui.activity.PrivacyActivity;
import com.jalmetix.boost.main.ui.activity.UserProtocolActivity;
import com.jalmetix.boost.main.ui.activity.developer.DeveloperActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.util.AppPrefs;
import app.util.CommonUtils;
import wifi.list.adapter.ListDividerDecoration;
import wifi.list.adapter.SsidListAdapter;
import wifi.list.adapter.SsidListAdapter.SsidItem;
import app.version.AppConfig;
import app.mvp.presenter.BasePresenterActivity;
import app.ui.mvp.base.MvpView;
import app.util4.AppUtils;
import app.util4.DensityUtils;

import wifi.boost.earn.R;

import java.util.ArrayList;
import java.util.Locale;

public class AboutActivity extends BasePresenterActivity<MvpView> {


    /**
     * Without a connection it shows a toast and opens nothing. Keys other than the two cases are
     * ignored, so these cases must match the keys given to SsidItem in onCreate.
     */
    public void onAboutItemClick(SsidItem ssidItem, int position) {

        if(! CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.u3, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (ssidItem.key) {
            case "User_Protocol":
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case "Privacy_Policy":
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
        }
    }

    /**
     * Returning true consumes the long press, so no normal click follows. When the door is already
     * open, this activity finishes after starting DeveloperActivity, so going back does not return
     * here.
     */
    public boolean onVersionLongClick(View v) {
        if (!AppPrefs.isDeveloperDoorOpened(getApplicationContext())) {
            com.jalmetix.boost.main.ui.activity.AboutActivity.DeveloperPasswordDialog developerPasswordDialog =
                    new com.jalmetix.boost.main.ui.activity.AboutActivity.DeveloperPasswordDialog();
            developerPasswordDialog.show(getSupportFragmentManager(), "developerPanelConfirmDialog");
        } else {
            startActivity(new Intent(this, DeveloperActivity.class));
            finish();
        }

        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Get Dark font color.
            // Changing the status bar icons to dark color make it more visible if we set the background to a light color.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.a3);
        // The same color value is used for the status bar and the title bar background, so the two
        // match.
        AppUtils.setStatusBarColor(getWindow(), -526084);

        TitleBar titleBar = findViewById(R.id.zl);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        titleBar.titleBgColor = -526084;
        configurer.setTitleTextColor(R.color.h8);
        configurer.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.a1));
        configurer.setBackButton((v) -> {
            finish();
        });
        configurer.apply();
        titleBar.getConfigure().setTitleButtonColor(R.color.h8);
        titleBar.refreshButtons();

        AppCompatTextView textViewVersion = findViewById(R.id.a0s);
        RecyclerView recyclerView = findViewById(R.id.uo);

        AppConfig.getVersionName();
        // Produces "v4.2.16-176", formatted with the default locale.
        textViewVersion.setText(String.format(Locale.getDefault(), "v%s-%s", "4.2.16", 176));
        textViewVersion.setOnLongClickListener(this :: onVersionLongClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Divider sizes are given in dp and converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new ListDividerDecoration(
                Color.parseColor("#E9E9F7"),
                DensityUtils.dpToPx(this, 1.0F),
                DensityUtils.dpToPx(this, 24.0F)
        ));

        // Each row pairs a key that onAboutItemClick reads with a localized title, and the rows
        // show in the order they are added.
        ArrayList<SsidItem> ssidItems = new ArrayList<>();
        ssidItems.add(new SsidItem("User_Protocol", getString(R.string.a_0)));
        ssidItems.add(new SsidItem("Privacy_Policy", getString(R.string.wz)));
        // The method reference sends row taps to onAboutItemClick on this activity instance.
        SsidListAdapter aboutAdapter = new SsidListAdapter(ssidItems, this :: onAboutItemClick);
        recyclerView.setAdapter(aboutAdapter);

    }
}
