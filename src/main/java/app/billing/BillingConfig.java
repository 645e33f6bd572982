/*
 * Holds one process-wide billing configuration object built from the application context, created
 * lazily by getInstance. A config key is read once, when the class loads.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core.Logger;
import app.core.config.ConfigReader;
import app.util4.AppUtils;
import app.util4.TextFormats;

public class BillingConfig {
  @SuppressLint("StaticFieldLeak")
  public static       BillingConfig  instance;
  public static final String configKey;

  static {
    Logger.getLogger(Logger.decode(""));
    configKey = ConfigReader.read(ConfigReader.configFile, "");
  }

  public Context context;

  /**
   * The second null check inside the lock stops two threads that both saw null from each building
   * an instance.
   */
  public static BillingConfig getInstance(Context context) {
    if (instance == null) {
      synchronized (BillingConfig.class) {
        if (instance == null) { instance = new BillingConfig(context); }
      }
    }
    return instance;
  }

  public BillingConfig(Context context) {
    this.context = context.getApplicationContext();
    TextFormats.nullToEmpty(AppUtils.getAndroidId(this.context));
  }

}
