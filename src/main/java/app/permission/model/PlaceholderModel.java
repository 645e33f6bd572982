package app.permission.model;

/**
 * Has no fields or methods, so instances carry no state.
 */
public class PlaceholderModel {
}
