/*
 * Empty class with no fields or methods, so it holds no data or behavior.
 */
package clipboard.manager.model;

public class ClipboardManagerPlaceholder {
}
