// Stand-in for the Google Mobile Ads SDK's banner: a plain green block with its name.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(46, 125, 50));
		setTextColor(Color.WHITE);
	}

	public void setAdSize(AdSize size) {
		setHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	/**
	 * Ignored here; the real loadAd throws if it is unset.
	 */
	public void setAdUnitId(String id) {}

	public void loadAd(AdRequest request) {
		Log.d("AdMob", "banner loadAd " + request);
		setText("AdMob");
	}
}
