// Stand-in for the Mobfox SDK's banner settings behind an interstitial: the GDPR answers.
package com.mobfox.sdk.bannerads;

import android.util.Log;

public class Banner {
	public void setGdpr(boolean b) { Log.d("Mobfox", "gdpr " + b); }

	public void setGdprConsent(String s) { Log.d("Mobfox", "gdpr consent " + s); }
}
