/*
 * Runs a nearby-device scan screen that shows progress lines while the scan runs and then a device
 * count with a pop-in result icon. onCreate builds the title bar and list, starts the scan
 * animation and asks the bound presenter to start with onRetry(). Results come back through the
 * WifiListView callbacks: showMessage for progress lines and showWifiList for the final device
 * list. showWifiList keeps the devices and builds resultData, which showResult later hands to the
 * ad/result fragment. A PlaceholderResultData event on the EventBus opens ConnectedDeviceActivity
 * with the stored devices and closes this screen.
 */
package com.welvelix.wifimaster.wifi.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.wifimaster.wifi.ui.presenter.ArpCheckPresenter;

import app.ads2.AdManager;
import app.taskresult.model.Label;
import app.taskresult.model.PlaceholderResultData;
import app.taskresult.model.TextPair;
import app.model2.DeviceInfo;
import app.ui.activity.BaseTaskResultActivity;
import app.ui.listener2.ArpCheckAnimationListener;
import app.util4.DensityUtils;
import app.wechat.adapter.DividerDecoration;
import wifi.list.adapter.SingleTextAdapter;
import wifi.list.contract.WifiListContract;
import wifi.list.contract.WifiListView;

import lib.outline.builder.helper.StringUtils;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wifi.boost.earn.R;

@PresenterBinding(ArpCheckPresenter.class)
public class ArpCheckActivity extends BaseTaskResultActivity<WifiListContract> implements WifiListView {

    /**
     * Tag passed with the result to showAdFragmentDelayed.
     */
    public final Label taskResultTag = new Label("NB_ArpCheckTaskResult");
    public ImageView animatedImage;
    public TextView statusText;
    public ScanAnimationView scanAnimation;
    public RecyclerView deviceList;
    public View loadingView;
    public AppCompatTextView countLabel;
    public SingleTextAdapter deviceAdapter;
    /**
     * Set only by showWifiList; it stays null until then, and the EventBus handler forwards
     * whatever it holds.
     */
    public List<DeviceInfo> connectedDevices;
    /**
     * Progress lines shown in the list. The adapter is pointed at this same list on every update.
     */
    public List<SingleTextAdapter.TextItem> deviceItems;
    /**
     * Title and message for the result page. It stays null until showWifiList runs, so showResult
     * must come after it.
     */
    public TextPair resultData;
    public Handler handler;

    /**
     * Static entry point so other classes holding this activity can trigger the base class's
     * interstitial check. It returns that check's result unchanged.
     */
    public static boolean isScanDone(ArpCheckActivity activity) {
        return activity.tryShowInterstitialBeforeResult();
    }

    @Override
    public void showMessage(String message) {
        // Appends one progress line, then refreshes the whole adapter with notifyDataSetChanged.
        deviceItems.add(new SingleTextAdapter.TextItem(message));
        this.deviceAdapter.items = deviceItems;
        this.deviceAdapter.notifyDataSetChanged();
        // During the scan the count label shows the number of progress lines, not the number of
        // devices. showWifiList later replaces it with the device count.
        updateDeviceCount(deviceItems.size());
        if (!deviceItems.isEmpty()){
            // Keeps the newest line in view. With 5 lines, this scrolls to position 4.
            deviceList.scrollToPosition(deviceItems.size()-1);
        }
    }

    @Override
    public void showWifiList(List<DeviceInfo> devices) {
        // The count label now shows the real number of devices, replacing the progress-line count
        // from showMessage.
        updateDeviceCount(devices.size());
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.oj).setVisibility(View.VISIBLE);
        connectedDevices = devices;
        String deviceCountMessage = getString(R.string.a17, String.valueOf(devices.size()));

        // Status text update
        if (this.statusText != null) {
            this.statusText.setText(deviceCountMessage);
            this.statusText.setVisibility(View.VISIBLE);
        }

        // Result message: the count, plus an extra line when devices were found
        String resultMessage = deviceCountMessage;
        if (!devices.isEmpty()) {
            // When devices were found, the message becomes the count text, a "#" separator, then a
            // second string. With no devices, the count text is used alone.
            resultMessage = StringUtils.concatBuilder(deviceCountMessage, "#")
                .append(this.getString(R.string.a1h))
                .toString();
        }
        // The result title is the same string resource used as the screen title in onCreate.
        resultData = new TextPair(getString(R.string.a5s), resultMessage);

        // Pop-in animation of the result icon
        animatedImage.setVisibility(View.VISIBLE);
        // Scales the icon from 0 to 1 over 500 ms. The update listener returns early if the view
        // field was cleared.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animation -> {
            if (this.animatedImage == null) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            this.animatedImage.setScaleX(value);
            this.animatedImage.setScaleY(value);
        });
        animator.setDuration(500L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The completion listener receives this activity, so it can reach isScanDone and
        // showResult.
        animator.addListener(new ArpCheckAnimationListener(this));
        animator.start();
    }

    /**
     * Writes a prefix, the count and a suffix into the label, coloring only the digits. It does
     * nothing when the label is missing from the layout.
     */
    public final void updateDeviceCount(int count) {
        if (this.countLabel == null) {
            return;
        }

        String prefix = "\u626b\u63cf\u5230 ";
        String suffix = " \u53f0\u8bbe\u5907";
        String countStr = String.valueOf(count);
        String fullText = prefix + countStr + suffix;

        SpannableString spannable = new SpannableString(fullText);
        int color = ContextCompat.getColor(this, R.color.d8);
        // The span starts right after the prefix, which is 4 chars long. For a count of 12, the
        // span covers indices 4 to 6, so only "12" is colored.
        int start = prefix.length();
        int end = start + countStr.length();
        // The flag value 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, 17);

        this.countLabel.setText(spannable);
    }

    public void showResult() {
        // Shows the result fragment in container R.id.tj after a 500 ms delay, using the
        // resultData built in showWifiList.
        showAdFragmentDelayed(16, R.id.tj, this.resultData, this.taskResultTag, this.animatedImage, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);

        // Setup TitleBar
        TitleBar titleBar = findViewById(R.id.y0);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitleTextColor(R.color.jz);
        Context context = titleBar.getContext();
        configure.setTitle(TitleBar.TitleMode.View, context.getString(R.string.a5s));

        configure.setBackButton(v -> finish());
        configure.apply();

        TitleBar.Configurer configure2 = titleBar.getConfigure();
        configure2.setTitleButtonColor(R.color.jz);
        titleBar.refreshButtons();

        // Setup Views
        findViewById(R.id.oi);
        loadingView = findViewById(R.id.f5);
        animatedImage = findViewById(R.id.mc);
        statusText = findViewById(R.id.a7z);
        scanAnimation = findViewById(R.id.vu);

        // Find the count label
        countLabel = findViewById(R.id.a1e);

        // Setup RecyclerView
        deviceList = findViewById(R.id.us);
        // Vertical list with a 2 dp divider between rows.
        deviceList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        deviceList.addItemDecoration(new DividerDecoration(0, DensityUtils.dpToPx(this, 2.0f), 0));

        deviceAdapter = new SingleTextAdapter();
        deviceAdapter.listener = (item, position) -> {
        };
        deviceList.setAdapter(deviceAdapter);
        // The list starts empty, so the first showMessage call fills the adapter.
        deviceItems = new ArrayList<>();

        scanAnimation.startAnimation();
        // Starts the scan through the presenter once the list and adapter exist, because results
        // are written into them.
        getPresenter().onRetry();
        handler = new Handler();

        interstitialAd = AdManager.getInstance().createInterstitialAd(this, "I_ArpCheckTaskResult");
        // Registers only once, since EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskResultLinkMessageEvent(PlaceholderResultData event) {
        // Hands the kept device list to the next screen, then closes this one so that Back does
        // not return to the scan.
        ConnectedDeviceActivity.start(this, connectedDevices);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreate, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        ScanAnimationView view = scanAnimation;
        if (view != null && view == null) {
            throw null;
        }
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    public static void start(Activity activity) {
        StringUtils.launch(activity, ArpCheckActivity.class);
    }

}
