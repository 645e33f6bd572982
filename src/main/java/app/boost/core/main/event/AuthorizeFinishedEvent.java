package app.boost.core.main.event;

/**
 * Posted when the runtime permission batch authorization dialog finishes.
 */
public class AuthorizeFinishedEvent {
}
