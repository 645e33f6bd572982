package app.antivirus.model;

import java.util.List;

/**
 * The lists of one scan, shared with the scanner that fills them.
 */
public class ScanSummary {
    public List<ScanItem> allApps;
    public List<ScanItem> virusList;
    public List<ScanItem> malwareList;
    public List<InfoItem> infoList;
    public List<ExtraItem> extraList;

    public int getVirusCount() {
        return virusList == null ? 0 : virusList.size();
    }

    public int getMalwareCount() {
        return malwareList == null ? 0 : malwareList.size();
    }

    /**
     * Threats found: viruses plus malware.
     */
    public int getCount() {
        return getVirusCount() + getMalwareCount();
    }
}
