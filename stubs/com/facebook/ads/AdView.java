// Stand-in for the Facebook Audience Network SDK's banner: a plain blue block with its name.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
	/**
	 * Placement id ignored here, unlike the real AdView.
	 */
	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		setBackgroundColor(Color.rgb(59, 89, 152));
		setTextColor(Color.WHITE);
		setHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
	}

	public void loadAd() {
		Log.d("Facebook", "banner loadAd");
		setText("Facebook");
	}
}
