package app.welrivik.event;

/**
 * Posted when the net-earn account has been registered.
 */
public class RegisterUserEvent {
}
