package d.h.a.notification.event;

//通知清理事件：清理全部
public class TelsaRaAllEvent {
}
