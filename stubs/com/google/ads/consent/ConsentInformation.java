// Stand-in for Google's consent SDK, no server: the status and the debug geography are kept in
// SharedPreferences; the device is outside the EEA until setDebugGeography puts it there. An
// update answers on the main looper, and fails when there is no active network.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
	Context context;
	SharedPreferences pref;

	ConsentInformation(Context c) {
		context = c;
		pref = c.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final boolean bOnline = cm.getActiveNetworkInfo() != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (bOnline)
					listener.onConsentInfoUpdated(getConsentStatus());
				else
					listener.onFailedToUpdateConsentInfo("no network");
			}
		});
	}

	/**
	 * True only for the stored EEA debug geography; the real SDK also answers true when the
	 * location is unknown.
	 */
	public boolean isRequestLocationInEeaOrUnknown() {
		return pref.getString("geography", "").equals(DebugGeography.DEBUG_GEOGRAPHY_EEA.name());
	}

	public void setDebugGeography(DebugGeography geography) {
		pref.edit().putString("geography", geography.name()).commit();
	}

	public List<String> getAdProviders() {
		return new ArrayList<String>();
	}

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(pref.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus status) {
		pref.edit().putString("status", status.name()).commit();
	}
}
