/*
 * Base for the category scanners: keeps the application context and the CleanSession that
 * subclasses read while scanning.
 */
package app.mireria.residual;

import android.content.Context;

import app.mireria.model.CleanSession;
import app.mireria.scan.scanners.CategoryJunkScanner;

import java.util.Set;

public abstract class AbstractJunkScanner implements CategoryJunkScanner {
    public Context context;
    public CleanSession scanConfig;

    public AbstractJunkScanner(Context context, CleanSession session, Set<String> scannedFiles) {
        this.context = context.getApplicationContext();
        this.scanConfig = session;
    }
}
