// Stand-in for the Chartboost SDK: the members the library calls, no network. A cache is ready
// on the main looper; a show is reported dismissed and closed there.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;

/**
 * Static sets hold cached locations, which startWithAppId empties; each show removes its location,
 * so one cache permits one show, and bShowing stays set until the posted close.
 */
public class Chartboost {
	public enum CBPIDataUseConsent { YES_BEHAVIORAL, NO_BEHAVIORAL }

	static ChartboostDelegate delegate = new ChartboostDelegate() {};
	static HashSet<String> interstitials = new HashSet<String>();
	static HashSet<String> videos = new HashSet<String>();
	static boolean bShowing = false;

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
		Log.d("Chartboost", "consent " + consent);
	}

	public static void startWithAppId(Context context, String appId, String appSignature) {
		interstitials.clear();
		videos.clear();
		post(new Runnable() { public void run() { delegate.didInitialize(); } });
	}

	public static void setDelegate(ChartboostDelegate d) { delegate = d; }
	/**
	 * Both ignore their argument here, while Chartboost uses them to set when ads are cached and
	 * requested.
	 */
	public static void setAutoCacheAds(boolean b) {}
	public static void setShouldRequestInterstitialsInFirstSession(boolean b) {}

	public static void onCreate(Activity a) { Log.d("Chartboost", "onCreate"); }
	public static void onStart(Activity a) { Log.d("Chartboost", "onStart"); }
	public static void onResume(Activity a) { Log.d("Chartboost", "onResume"); }
	public static void onPause(Activity a) { Log.d("Chartboost", "onPause"); }
	public static void onStop(Activity a) { Log.d("Chartboost", "onStop"); }
	public static void onDestroy(Activity a) { Log.d("Chartboost", "onDestroy"); }

	public static boolean onBackPressed() {
		Log.d("Chartboost", "onBackPressed");
		boolean bRet = bShowing;
		bShowing = false;
		return bRet;
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void cacheInterstitial(final String location) {
		Log.d("Chartboost", "cacheInterstitial " + location);
		post(new Runnable() {
			public void run() {
				interstitials.add(location);
				delegate.didCacheInterstitial(location);
			}
		});
	}

	public static void showInterstitial(final String location) {
		if (!interstitials.remove(location))
			return;
		Log.d("Chartboost", "showInterstitial " + location);
		bShowing = true;
		post(new Runnable() {
			public void run() {
				bShowing = false;
				delegate.didCloseInterstitial(location);
				delegate.didDismissInterstitial(location);
			}
		});
	}

	public static void cacheRewardedVideo(final String location) {
		post(new Runnable() { public void run() { videos.add(location); } });
	}

	public static void showRewardedVideo(final String location) {
		if (!videos.remove(location))
			return;
		Log.d("Chartboost", "showRewardedVideo " + location);
		post(new Runnable() { public void run() { delegate.didCompleteRewardedVideo(location, 1); } });
	}
}
