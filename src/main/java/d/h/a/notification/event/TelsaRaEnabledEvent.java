package d.h.a.notification.event;

//通知清理事件：开关打开
public class TelsaRaEnabledEvent {
}
