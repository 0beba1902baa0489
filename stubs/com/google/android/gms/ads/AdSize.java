// Stand-in for the ad SDK's banner sizes (the ad service is not served here).
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Carries no size, unlike the SDK's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
