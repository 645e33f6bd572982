package com.jalmetix.boost.welrivik.event;

/**
 * Posted when the newcomer reward has been received.
 */
public class NewcomerRewardEvent {
}
