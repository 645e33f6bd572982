package app.scan.cloud;

import android.content.Context;

import app.core.Logger;

/**
 * Holds the app's one RalvoRio cloud client (VirusScanner creates the instance on first use).
 */
public class RalvoRioClientProvider {

    public static final Logger log = Logger.forClass(RalvoRioClientProvider.class);

    public static volatile RalvoRioClientProvider instance;

    public final Context context;
    public final RalvoRioClient client;

    public RalvoRioClientProvider(Context context) {
        this.context = context.getApplicationContext();
        this.client = new RalvoRioClient(this.context);
    }
}
