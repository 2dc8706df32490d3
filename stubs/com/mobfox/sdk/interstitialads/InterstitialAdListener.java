// Stand-in for the Mobfox SDK's interstitial listener.
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {
	void onInterstitialLoaded(InterstitialAd ad);
	void onInterstitialFailed(InterstitialAd ad, Exception e);
	void onInterstitialFinished();
	void onInterstitialShown(InterstitialAd ad);
	void onInterstitialClosed(InterstitialAd ad);
	void onInterstitialClicked(InterstitialAd ad);
}
