package app.welrivik;

/**
 * A screen that names the task it belongs to, for example a task result page.
 */
public interface Labeled {
    String getLabel();
}
