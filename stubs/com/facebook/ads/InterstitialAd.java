// Stand-in for the Facebook Audience Network SDK's interstitial, no network: a load is ready on
// the main looper; a show is reported displayed, then dismissed there.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	InterstitialAdListener listener;
	boolean bLoaded = false;
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Placement id ignored here; the real ad loads by it.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener l) { listener = l; }

	public boolean isAdLoaded() { return bLoaded; }

	public void loadAd() {
		Log.d("Facebook", "loadAd");
		final Ad ad = this;
		handler.post(new Runnable() {
			public void run() {
				bLoaded = true;
				listener.onAdLoaded(ad);
			}
		});
	}

	public boolean show() {
		if (!bLoaded)
			return false;
		Log.d("Facebook", "show");
		bLoaded = false;
		final Ad ad = this;
		handler.post(new Runnable() {
			public void run() {
				listener.onInterstitialDisplayed(ad);
				listener.onInterstitialDismissed(ad);
			}
		});
		return true;
	}

	public void destroy() {
		Log.d("Facebook", "destroy");
		handler.removeCallbacksAndMessages(null);
		bLoaded = false;
	}
}
