package com.jalmetix.boost.welrivik.event;

/**
 * Posted when the net-earn feature turns on.
 */
public class WelriVikEnabledEvent {
}
