package app.diary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Filled by AppUsageReporter.collectUsageStats. totalTime is the sum of the entries' foreground
 * times.
 */
public class AppUsageSummary {

    // total spent time, unit millisecond
    public long totalTime = 0;

    // app usage entries, most used first
    public List<AppUsageEntry> entries = new ArrayList<>();

}
