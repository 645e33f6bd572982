/*
 * Empty marker type; unlike the other models, it does not extend ResultData.
 */
package app.taskresult.model;

public class PlaceholderResultData {
}
