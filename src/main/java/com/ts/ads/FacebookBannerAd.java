package com.ts.ads;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd extends TiddaAds {

    // Set by the game; with an empty id no banner is made and the Facebook slot is passed over.
    public static String placementID = "";

    @Override
    public void initAd() {
        // With an empty id adView stays null, and showNext passes over this slot.
        if (placementID.compareTo("") != 0) {
            AdView adFB = new AdView(activity, placementID, AdSize.BANNER_HEIGHT_50);
            adFB.loadAd();
            adView = adFB;
        }
    }
}
