/*
 * Declares an empty public class with no fields or methods.
 */
package app.notification;

public class ReservedTwo {}
