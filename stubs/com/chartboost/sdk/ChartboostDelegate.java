// Stand-in for the Chartboost SDK's delegate: the callbacks the library overrides.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
	public void didInitialize() {}
	public void didCompleteRewardedVideo(String location, int reward) {}
	public void didCacheInterstitial(String location) {}
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}
	public void didDismissInterstitial(String location) {}
	public void didCloseInterstitial(String location) {}
}
