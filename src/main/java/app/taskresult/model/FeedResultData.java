/*
 * Result model carrying the unit id that FeedResultView passes to AdManager.checkPresenter.
 */
package app.taskresult.model;

public class FeedResultData extends ResultData {
    public String unitId;
}
