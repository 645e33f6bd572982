package app.ads2;

import app.R;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class AdLayoutIds {
  public static final int activity_ads_debug_page = R.layout.activity_ads_debug_page;
  public static final int activity_ads_debug_test_page = R.layout.activity_ads_debug_test_page;
  public static final int activity_ads_provider_status = R.layout.activity_ads_provider_status;
  public static final int activity_app_open_ad = R.layout.activity_app_open_ad;
  public static final int activity_mix_interstitial_1 = R.layout.activity_mix_interstitial_1;
  public static final int activity_mix_interstitial_2 = R.layout.activity_mix_interstitial_2;
  public static final int activity_mix_interstitial_3 = R.layout.activity_mix_interstitial_3;
  public static final int activity_mix_interstitial_4 = R.layout.activity_mix_interstitial_4;
  public static final int activity_mix_interstitial_5 = R.layout.activity_mix_interstitial_5;
  public static final int activity_mix_interstitial_6 = R.layout.activity_mix_interstitial_6;
}
