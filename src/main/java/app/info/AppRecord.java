/*
 * Holds one break-in entry: it copies the report's timestamp, package name and photo path into
 * timestamp, label and name, and stores the given package name as well.
 */
package app.info;

import app.lock.data.BreakInReportDao.BreakInReport;

public class AppRecord {

    public long timestamp;
    public String label;
    public String name;
    public String packageName;

    public AppRecord(String packageName, BreakInReport report) {
        timestamp = report.timestamp;
        label = report.packageName;
        name = report.photoPath;
        this.packageName = packageName;
    }

}
