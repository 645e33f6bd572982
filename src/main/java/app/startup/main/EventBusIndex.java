/*
 * Static EventBus subscriber index mapping three subscriber classes to their subscriber methods,
 * each with its event type and main-thread delivery, so EventBus can look them up without scanning
 * classes by reflection. The map is filled once in the static initializer and only read afterwards
 * through getSubscriberInfo.
 */
package app.startup.main;

import com.welvelix.wifimaster.main.ui.activity.MainActivity;
import com.welvelix.wifimaster.wifi.ui.activity.ArpCheckActivity;

import wifi.connect.view.WifiScanFragment;
import app.notification.ReservedTwo;
import app.taskresult.model.PlaceholderResultData;
import app.mireria.model.PlaceholderTask;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {

    public static final Map<Class<?>, SubscriberInfo> 订阅情况 = new HashMap<>();

    static {
        // The true argument tells EventBus to also check superclasses for subscriber methods.
        添加订阅情报(new SimpleSubscriberInfo(ArpCheckActivity.class,true,new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onTaskResultLinkMessageEvent", PlaceholderResultData.class, ThreadMode.MAIN),
        }));

        添加订阅情报(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventReceived", String.class, ThreadMode.MAIN),
        }));

        添加订阅情报(new SimpleSubscriberInfo(WifiScanFragment.class,true,new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onStoragePermissionGranted", ReservedTwo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdateJunkStateEvent", PlaceholderTask.class, ThreadMode.MAIN),
        }));

    }

    private static void 添加订阅情报(SubscriberInfo subscriberInfo) {
        // Keyed by subscriber class; a second entry for the same class would replace the first.
        订阅情况.put(subscriberInfo.getSubscriberClass(),subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> 订阅类) {
        // Classes outside the three indexed ones get null, leaving EventBus to find their methods
        // another way.
        SubscriberInfo 订阅信息 = 订阅情况.get(订阅类);
        if(null != 订阅信息) {
            return 订阅信息;
        }else {
            return null;
        }
    }

}
