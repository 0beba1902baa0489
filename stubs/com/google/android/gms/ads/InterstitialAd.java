// Stand-in for the ad SDK's full-screen ad (the ad service is not served here): loading makes it
// loaded, showing writes a log line and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Loaded at once; the SDK's version loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "interstitial shown");
		loaded = false;
	}
}
