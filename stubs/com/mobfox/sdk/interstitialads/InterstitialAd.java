// Stand-in for the Mobfox SDK's interstitial, no network: a load is ready on the main looper; a
// show is reported shown, then closed there.
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobfox.sdk.bannerads.Banner;

public class InterstitialAd {
	InterstitialAdListener listener;
	Banner banner = new Banner();
	Handler handler = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {}

	public static void getLocation(boolean b) {}

	public void setListener(InterstitialAdListener l) { listener = l; }

	/**
	 * Hash ignored here; the real SDK requests ads by it.
	 */
	public void setInventoryHash(String hash) {}

	public Banner getBanner() { return banner; }

	public void load() {
		Log.d("Mobfox", "load");
		final InterstitialAd ad = this;
		handler.post(new Runnable() { public void run() { listener.onInterstitialLoaded(ad); } });
	}

	public void show() {
		Log.d("Mobfox", "show");
		final InterstitialAd ad = this;
		handler.post(new Runnable() {
			public void run() {
				listener.onInterstitialShown(ad);
				listener.onInterstitialClosed(ad);
			}
		});
	}

	public void onPause() { Log.d("Mobfox", "onPause"); }

	public void onResume() { Log.d("Mobfox", "onResume"); }
}
