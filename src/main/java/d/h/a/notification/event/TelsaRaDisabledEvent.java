package d.h.a.notification.event;

//通知清理事件：开关关闭
public class TelsaRaDisabledEvent {
}
