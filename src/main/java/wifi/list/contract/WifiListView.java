package wifi.list.contract;

import android.content.Context;

import app.model2.DeviceInfo;
import common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * WiFi 列表MVP View接口协议
 */
public interface WifiListView extends BaseView {

    /**
     * 展示设备列表
     *
     * @param devices 设备列表
     */
    void showWifiList(List<DeviceInfo> devices);

    /**
     * 显示消息
     *
     * @param msg 消息文本
     */
    void showMessage(String msg);

    /**
     * 页面上下文
     *
     * @return the context of the view
     */
    Context getContext();

}
