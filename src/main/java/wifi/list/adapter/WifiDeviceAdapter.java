/*
 * Lists DeviceInfo entries. Each row puts the device's address into the name view, or "未知设备" when
 * the address is empty, and puts its name into the address view. The check view is shown on rows
 * whose name equals connectedSsid.
 */
package wifi.list.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.DeviceInfo;

import java.util.List;

import wifi.boost.earn.R;

/**
 * WiFi Device 连接列表数据适配器
 */
public class WifiDeviceAdapter extends RecyclerView.Adapter {

    public List<DeviceInfo> devices;

    public String connectedSsid;

    /**
     * 获取item数量
     *
     * @return item size
     */
    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * 绑定view
     * @param holder view hold
     * @param position list item view position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceHolder vh = (DeviceHolder) holder;
        // Assumes devices is non-null once rows exist, and that each item's name is non-null,
        // since equals is called on it.
        DeviceInfo item = devices.get(position);
        String name = item.address;
        if (TextUtils.isEmpty(name)) {
            name = "未知设备";
        }
        vh.nameView.setText(name);
        vh.addressView.setText(item.name);
        // Example: with connectedSsid "Home", a device named "Home" shows the check and any other
        // name hides it; the explicit GONE matters because a recycled holder may still show a
        // check from an earlier row.
        if (item.name.equals(connectedSsid)) {
            vh.checkedView.setVisibility(View.VISIBLE);
            return;
        }
        vh.checkedView.setVisibility(View.GONE);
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
        View view = inflater.inflate(R.layout.gv, parent, false);
        return new DeviceHolder(view);
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView addressView;
        public TextView checkedView;

        public DeviceHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.a4o);
            addressView = view.findViewById(R.id.a42);
            checkedView = view.findViewById(R.id.a4d);
        }
    }
}
