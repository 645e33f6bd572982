/*
 * Holds a result list that stays null until assigned; ScanTask treats null as no final results.
 */
package app.ralvorio;

import java.util.List;

import app.scanmodel.VirusScanResult;

public class ScanResultHolder {
    public List<VirusScanResult> results;
}
