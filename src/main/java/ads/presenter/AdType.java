/*
 * Ad formats, each with a display label; AdPresenterEntity.toString prints it, e.g.
 * NativeAndBanner shows NativeBanner.
 */
package ads.presenter;

public enum AdType {
	NativeAndBanner("NativeBanner"),

	Interstitial("Interstitial"),

	RewardedVideo("RewardedVideo"),

	Splash("Splash"),

	AppWall("AppWall"),

	FeedsVideo("FeedsVideo"),

	Feeds("Feeds"),

	AppOpen("AppOpen");

	public String label;

	AdType(String label) {
		this.label = label;
	}
}
