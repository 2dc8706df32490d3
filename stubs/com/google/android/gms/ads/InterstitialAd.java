// Stand-in for the Google Mobile Ads SDK's interstitial, no network: a load is ready on the main
// looper; a show is reported opened, then closed there.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	AdListener listener = new AdListener() {};
	boolean bLoaded = false;

	public InterstitialAd(Context context) {}

	/**
	 * Ignored here; the real loadAd throws without one.
	 */
	public void setAdUnitId(String id) {}

	public void setAdListener(AdListener l) { listener = l; }

	public boolean isLoaded() { return bLoaded; }

	public void loadAd(AdRequest request) {
		Log.d("AdMob", "loadAd " + request);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				bLoaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public void show() {
		if (!bLoaded)
			return;
		Log.d("AdMob", "show");
		bLoaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
