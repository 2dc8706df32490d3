package com.ts.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One banner of the rotation. The statics are the rotation: adList maps a slot id, as text, to its
 * banner, and listAds gives the order of the slots.
 */
public abstract class TiddaAds {

    /**
     * Slot ids are kept as text because they are the keys of adList. listAds holds the same ids as
     * numbers, and showNext converts them with String.valueOf.
     */
    public static String FACEBOOK = "1";
    public static String HEYZAP = "3";
    public static Hashtable<String, TiddaAds> adList = new Hashtable<String, TiddaAds>();
    public static List<Integer> listAds = new ArrayList<Integer>();

    /**
     * Shared by every banner. setParentView must run before initAd, because the banners build
     * their views on activity.
     */
    static Activity activity;
    static FrameLayout parentView;
    static Handler handler = null;
    static int nCurrent = -1;

    View adView = null;

    public abstract void initAd();

    public void stopAd() {
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    public void resumeAd() {
        if (adView != null)
            adView.setVisibility(View.VISIBLE);
    }

    public static void setParentView(Activity context, FrameLayout layout) {
        activity = context;
        parentView = layout;
    }

    /**
     * A view of another type throws ClassCastException. An id that is not found gives a null
     * parent, and showNext then shows nothing.
     */
    public static void setParentView(Activity context, int id) {
        setParentView(context, (FrameLayout) context.findViewById(id));
    }

    /**
     * Shows the next banner of listAds now and then every nSeconds, passing over slots with no
     * banner. While TiddaPersonalizedAd.bBannerRunningAds is false the banner shown stays.
     */
    public static void startAdsNew(String code, final int nSeconds) {
        // Cancels the earlier loop so that a second call does not run two rotations.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = new Handler(Looper.getMainLooper());
        // Starting at -1 makes the first showNext pick index 0.
        nCurrent = -1;
        new Runnable() {
            @Override
            public void run() {
                if (TiddaPersonalizedAd.bBannerRunningAds == true)
                    showNext();
                // Reposts even while the rotation is held, so it goes on at the first tick after
                // bBannerRunningAds turns true.
                handler.postDelayed(this, nSeconds * 1000L);
            }
        }.run();
    }

    static void showNext() {
        List<Integer> list = listAds;
        // At most one pass over the list. If no slot has a banner, the shown one stays and
        // nCurrent ends where it began. An empty list skips the loop and so never reaches % 0.
        // Example: with list [3,1,2], nCurrent 1 and no banner for 2, the next banner shown is
        // slot 3.
        for (int i = 0; i < list.size() && parentView != null; i++) {
            nCurrent = (nCurrent + 1) % list.size();
            TiddaAds ads = adList.get(String.valueOf(list.get(nCurrent)));
            if (ads != null && ads.adView != null) {
                Log.d("Tidda ADS", "banner " + list.get(nCurrent));
                parentView.removeAllViews();
                parentView.addView(ads.adView);
                return;
            }
        }
    }
}
