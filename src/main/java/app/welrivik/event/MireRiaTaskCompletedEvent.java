package app.welrivik.event;

/**
 * Posted when a junk clean task has completed, so the coin count can refresh.
 */
public class MireRiaTaskCompletedEvent {
}
