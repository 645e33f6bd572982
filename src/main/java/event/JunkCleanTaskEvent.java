package event;

/**
 * Posted on the default EventBus when the junk clean earn task is taken.
 */
public class JunkCleanTaskEvent {
}
