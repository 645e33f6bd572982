/*
 * Shows nearby networks from wifiList, each row with its SSID and an icon picked by cipher type
 * and signal level, and routes taps through a WifiHolder. Tapping the more button opens
 * WifiDetailActivity for that network. Tapping the row connects an unsaved open network at once,
 * opens the password dialog for an unsaved secured one, or enables the saved configuration. The
 * listener field must be a WifiActionPresenter, since the holder casts it to reach the host
 * fragment's context.
 */
package wifi.list.adapter;

import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.build.tools.outline.OutlineSupport;
import app.ui.notification.WifiHelper;

import com.welvelix.wifimaster.wifi.model.WifiLookupInfo;
import com.welvelix.wifimaster.wifi.ui.activity.WifiDetailActivity;

import wifi.connect.view.WifiActionPresenter;
import wifi.connect.view.WifiScanFragment;

import java.util.List;

import wifi.boost.earn.R;

/**
 * 周边Wi-Fi 连接列表数据适配器
 */
public class WifiListAdapter extends RecyclerView.Adapter {

    /**
     * Both tables hold four drawables indexed by signalLevel - 1, so signalLevel must lie in 1..4;
     * level 4 selects the last entry and level 0 would throw.
     */
    public static final int[] securedIcons = new int[] {
        R.drawable.ws, R.drawable.ww, R.drawable.wu, R.drawable.wq
    };
    public static final int[] openIcons = new int[] {
        R.drawable.wt, R.drawable.wx, R.drawable.wv, R.drawable.wr
    };

    public List<WifiLookupInfo> wifiList;

    public WifiActionListener listener;

    /**
     * 获取item数量
     *
     * @return item size
     */
    @Override
    public int getItemCount() {
        return wifiList == null ? 0 : wifiList.size();
    }

    /**
     * 绑定view
     * @param holder view hold
     * @param position list item view position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WifiHolder vh = (WifiHolder) holder;
        WifiLookupInfo lookupInfo = wifiList.get(position);
        vh.ssidView.setText(lookupInfo.ssid);
        WifiHelper.WifiCipher cipherType = WifiHelper.getCipher(lookupInfo.capabilities);
        // A WIFICIPHER_NOPASS result draws from securedIcons; every other cipher draws from
        // openIcons.
        if (cipherType == WifiHelper.WifiCipher.WIFICIPHER_NOPASS) {
            vh.iconView.setImageResource(securedIcons[lookupInfo.signalLevel - 1]);
        } else {
            vh.iconView.setImageResource(openIcons[lookupInfo.signalLevel - 1]);
        }
    }

    /**
     * 创建view
     * @param parent view group
     * @param viewType view type
     * @return listen item holder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hk, parent, false);
        return new WifiHolder(view);
    }

    /**
     * Non-static so its click handler can read the adapter's wifiList and listener; the same
     * handler serves both the row and the more button.
     */
    public class WifiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;

        public TextView ssidView;

        public ImageView moreView;

        public WifiHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.nv);
            ssidView = view.findViewById(R.id.a93);
            moreView = view.findViewById(R.id.nu);
            view.setOnClickListener(this);
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(@NonNull View view) {
            // Drops taps whose position is -1 or past the end of the current list.
            int index = getAdapterPosition();
            if (index < 0 || index >= wifiList.size()) {
                return;
            }
            // WiFi 列表更多按钮点击事件
            if (view == moreView) {
                // Without a listener, a tap on the more button is consumed and does nothing.
                if (listener != null) {
                    WifiLookupInfo item = wifiList.get(index);
                    WifiActionPresenter presenter = (WifiActionPresenter) listener;
                    OutlineSupport.appendAndLog(OutlineSupport.newBuilder("==> onItemMoreClicked: "),
                        item.ssid, WifiScanFragment.LOG);
                    WifiDetailActivity.start(presenter.host.getContext(), item);
                }
                return;
            }
            if (listener != null) {
                WifiLookupInfo item = wifiList.get(index);
                WifiActionPresenter presenter = (WifiActionPresenter) listener;
                OutlineSupport.appendAndLog(OutlineSupport.newBuilder("==> onItemClicked: "),
                    item.ssid, WifiScanFragment.LOG);
                WifiHelper helper = WifiHelper.getInstance(presenter.host.getContext());
                WifiConfiguration configuration = helper.getConfiguredNetwork(item.ssid);
                // 没有已保存的配置时交给页面处理，否则直接连接
                if (configuration == null && WifiHelper.getCipher(item.capabilities) == WifiHelper.WifiCipher.WIFICIPHER_NOPASS) {
                    helper.connect(WifiHelper.createConfiguration(item.ssid, "", WifiHelper.WifiCipher.WIFICIPHER_NOPASS));
                } else if (configuration == null) {
                    WifiScanFragment.showWifiConnectDialog(presenter.host, item);
                } else {
                    // A saved network is enabled by its networkId, and passing true asks the
                    // platform to attempt the connection.
                    helper.wifiManager.enableNetwork(configuration.networkId, true);
                }
            }
        }
    }

    /**
     * Marker type with no methods; the adapter only uses it to hold a WifiActionPresenter.
     */
    public interface WifiActionListener {

    }
}
