// Stand-in for the Google Mobile Ads SDK's banner sizes.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	public final int height;

	AdSize(int h) { height = h; }
}
