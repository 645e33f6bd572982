package com.jalmetix.boost.welrivik.event;

/**
 * Posted on the default EventBus when a WeChat share succeeded.
 */
public class WeChatShareSuccessEvent {
}
