/*
 * Wraps one public string set by the constructor; the context argument isn't stored.
 */
package app.billing.model;

import android.content.Context;

public class AppConfigHolder {

    public String value = null;

    public AppConfigHolder(Context context, String பெயர்) {
        context.getApplicationContext();
        value = பெயர்;
    }
}
