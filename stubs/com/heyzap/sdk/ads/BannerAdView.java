// Stand-in for the Heyzap SDK's banner: a plain orange block with its name.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class BannerAdView extends TextView {
	public BannerAdView(Activity activity) {
		super(activity);
		setBackgroundColor(Color.rgb(230, 81, 0));
		setTextColor(Color.WHITE);
		setHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	public void load() {
		Log.d("Heyzap", "banner load");
		setText("Heyzap");
	}
}
