/*
 * Probes server reachability only for ServerRegion.CHN, switching that region's base URL in the
 * static ScanClient.serverUrls map to a fallback when three status probes fail. The client's URL
 * is then saved to the host_url preference that ScanTask reads; other regions skip the probe and
 * only save it.
 */
package app.ralvorio;

import app.scanmodel.ServerRegion;
import app.util4.DensityUtils;

public final class ServerHealthCheck implements Runnable {
    public final ScanClient client;

    public ServerHealthCheck(ScanClient scanClient) {
        this.client = scanClient;
    }

    @Override
    public final void run() {
        try {
            if (this.client.region == ServerRegion.CHN) {
                ScanApiClient scanApiClient = new ScanApiClient(this.client.context, this.client.connectTimeout, this.client.readTimeout);
                boolean checkServerHealth = scanApiClient.checkServerHealth(ScanClient.serverUrls.get(this.client.region) + "status");
                new StringBuilder().append(ScanClient.serverUrls.get(this.client.region)).append(" server is health ").append(checkServerHealth);
                if (!checkServerHealth) {
                    // Replacing the shared static entry makes later lookups for this region use
                    // the fallback; the second probe's result is not acted upon.
                    ScanClient.serverUrls.put(this.client.region, "https://sla-cn.trustlook.com/");
                    this.client.serverUrl = ScanClient.serverUrls.get(this.client.region);
                    checkServerHealth = scanApiClient.checkServerHealth(ScanClient.serverUrls.get(this.client.region) + "status");
                    new StringBuilder().append(ScanClient.serverUrls.get(this.client.region)).append(" server is health ").append(checkServerHealth);
                }
            }
            DensityUtils.putPref(this.client.context, "host_url", this.client.serverUrl);
            // State 0 with 200 is sent whether or not either probe succeeded; only an exception
            // changes the payload.
            this.client.notifyState(0, 200);
        } catch (Exception e) {
            this.client.notifyState(0, ScanClient.describeError(e));
        }
    }
}
