package d.h.a.notification.event;

//更新事件
/**
 * event when junk notification count is updated.
 */
public class JunkUpdateEvent {
}
