/*
 * Result model carrying the ad unit id that AdResultView requests a banner for.
 */
package app.taskresult.model;

public class AdResultData extends ResultData {
    public String unitId;
}
