package d.h.a.notification.event;

//清理单条
public class TelsaRaEvent {
}
