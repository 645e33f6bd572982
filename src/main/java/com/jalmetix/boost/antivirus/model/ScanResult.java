package com.jalmetix.boost.antivirus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a full antivirus scan: the risks (virus apps, risky apps, then unsafe settings),
 * the suggestions and the safe items, plus the package names the engine flagged.
 */
public class ScanResult {
    public List<RiskItem> riskList1 = new ArrayList<>();
    public List<RiskItem> riskList2 = new ArrayList<>();
    public List<RiskItem> riskList3 = new ArrayList<>();
    public List<SuggestionItem> suggestionItems = new ArrayList<>();
    public List<SafeItem> safeItems = new ArrayList<>();

    public List<String> virusPackages = new ArrayList<>();
    public List<String> riskPackages = new ArrayList<>();

    public int getRiskCount() {
        return riskList1.size() + riskList2.size() + riskList3.size();
    }

    public int getSuggestionCount() {
        return suggestionItems.size();
    }
}
