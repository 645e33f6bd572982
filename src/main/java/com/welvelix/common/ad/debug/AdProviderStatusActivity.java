/*
 * Shows a read-only list of the entries in the AdManager singleton's presenters map, one line per
 * entry, giving its key and whether its checker reports enabled; the text is built once in
 * onCreate and is not refreshed while the screen stays open.
 */
package com.welvelix.common.ad.debug;

import android.os.Bundle;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;

import app.ads2.AdAvailabilityChecker;
import app.ads2.AdLayoutIds;
import app.ads2.AdManager;
import app.ads2.AdResourceIds;
import ads.debug.AdProviderStatusBackListener;
import app.ui.tab.ThemedActivity;

import java.util.Iterator;
import java.util.Map;

public class AdProviderStatusActivity extends ThemedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdLayoutIds.activity_ads_provider_status);

        TitleBar titleBar = (TitleBar) findViewById(AdResourceIds.title_bar);
        TitleBar.Configurer titleBarConfigure = titleBar.getConfigure();
        titleBar.elevation = 0.0F;
        titleBarConfigure.setTitle(TitleBar.TitleMode.View, "AdProvider Status");
        titleBarConfigure.setBackButton(new AdProviderStatusBackListener(this));
        titleBarConfigure.apply();

        TextView statuesTextView = (TextView)findViewById(AdResourceIds.tv_ad_provider_status);

        // Each entry yields one line: for a key K whose checker's isEnabled() returns false, the
        // line is "K---not inited" followed by a newline. An empty map leaves the text view empty.
        Iterator<Map.Entry<String, AdAvailabilityChecker>> iterator =  AdManager.getInstance().presenters.entrySet().iterator();
        StringBuilder statusStr = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, AdAvailabilityChecker> item = iterator.next();
            statusStr.append(item.getKey());
            statusStr.append("---");
            statusStr.append(item.getValue().isEnabled() ? "inited" : "not inited");
            statusStr.append("\n");
        }
        statuesTextView.setText(statusStr);
    }
}
