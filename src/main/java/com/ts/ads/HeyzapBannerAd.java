/*
 * Heyzap banner slot; initAd always builds and loads its view, unlike Facebook's.
 */
package com.ts.ads;

import com.heyzap.sdk.ads.BannerAdView;

public class HeyzapBannerAd extends TiddaAds {

    @Override
    public void initAd() {
        BannerAdView banner = new BannerAdView(activity);
        banner.load();
        adView = banner;
    }
}
