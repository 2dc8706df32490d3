// Stand-in for the Google Mobile Ads SDK's request: it carries the network extras it was given.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	Bundle extras = new Bundle();

	public String toString() { return "AdRequest" + extras; }

	public static class Builder {
		AdRequest request = new AdRequest();

		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
			request.extras.putAll(extras);
			return this;
		}

		public AdRequest build() { return request; }
	}
}
