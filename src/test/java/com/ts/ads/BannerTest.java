/*
 * Robolectric tests of the banner rotation: which banner the parent layout holds after set amounts
 * of main-looper time, how order and interval come from cached or server lists, and how pausing
 * hides banners or holds the rotation. setUp resets the statics the rotation keeps between tests.
 */
package com.ts.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ts.server.StudioServer;
import com.ts.social.TiddaUser1;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    Activity activity;
    FrameLayout layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        TiddaAds.adList.clear();
        TiddaPersonalizedAd.adRefreshInterval = 20;
        TiddaPersonalizedAd.bInitBannerAds = true;
        TiddaPersonalizedAd.bBannerRunningAds = true;
        FacebookBannerAd.placementID = "fb-1";
    }

    void start() {
        TiddaPersonalizedAd.initBannerAd(activity, layout, "game", 0, "", "", "", "");
    }

    /**
     * The rotation swaps its one child each time, so exactly one view is expected; the banner
     * views here are TextViews naming their network.
     */
    String shown() {
        assertEquals(1, layout.getChildCount());
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }

    void wait(int nSeconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(nSeconds));
    }

    @Test
    public void defaultOrderRotatesAndPassesOverSlotWithoutBanner() {
        // In the 3,1,2 order the server test expects by default, the first tick shows Heyzap, 20
        // seconds later Facebook, and the next tick passes over slot 2, which has no banner, back
        // to Heyzap; the check at 19 seconds shows nothing changes early.
        start();
        assertEquals("Heyzap", shown());
        wait(19);
        assertEquals("Heyzap", shown());
        wait(1);
        assertEquals("Facebook", shown());
        wait(20);
        assertEquals("Heyzap", shown());
    }

    @Test
    public void noPlacementIdPassesOverFacebookInParentById() {
        // An empty placement id leaves the Facebook slot without a view, so every tick lands on
        // Heyzap; here the parent is found by view id.
        FacebookBannerAd.placementID = "";
        layout.setId(7);
        TiddaPersonalizedAd.initBanner(activity, 7, "game", 0, "", "", "", "", "");
        assertEquals("Heyzap", shown());
        wait(20);
        assertEquals("Heyzap", shown());
    }

    @Test
    public void cachedListSetsOrderAndInterval() {
        // Cached list [1,3] puts Facebook first, and t of 5 brings the next banner 5 seconds
        // later.
        activity.getSharedPreferences("netAds", Context.MODE_PRIVATE).edit()
                .putString("bannerads", "{\"list\":[1,3],\"t\":5}").commit();
        start();
        assertEquals("Facebook", shown());
        wait(5);
        assertEquals("Heyzap", shown());
    }

    @Test
    public void serverListIsCachedByInitBannerAndAppliedByNative() throws Exception {
        // The first call caches the server's list text but keeps the default order; the native
        // call applies it. Each poll waits up to 100 × 50 ms for the background fetch to write the
        // cache, cleared in between so the second poll sees a fresh write.
        StudioServer server = StudioServer.start();
        TiddaUser1.strHost = server.host;
        String strList = "{\"t\":30,\"f\":0,\"list\":[1]}";
        server.ads.put(0, new JSONObject(strList));
        TiddaPersonalizedAd.bInitBannerAds = false;
        start();
        SharedPreferences pref = activity.getSharedPreferences("netAds", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && !pref.contains("bannerads"); i++)
            Thread.sleep(50);
        assertEquals(strList, pref.getString("bannerads", ""));
        assertEquals(List.of(3, 1, 2), TiddaAds.listAds);

        pref.edit().clear().commit();
        TiddaPersonalizedAd.bInitBannerAds = false;
        TiddaPersonalizedAd.initBannerNativeAd(activity, layout, "game", 0, "", "", "", "");
        for (int i = 0; i < 100 && !pref.contains("bannerads"); i++)
            Thread.sleep(50);
        assertEquals(List.of(1), TiddaAds.listAds);
        server.stop();
    }

    @Test
    public void startStopBannerAdsHidesAndShowsBanners() {
        start();
        TiddaPersonalizedAd.startStopBannerAds(false);
        assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
        TiddaPersonalizedAd.startStopBannerAds(true);
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    }

    @Test
    public void resumeBannerAdsHoldsAndReleasesRotation() {
        // While held, ticks at 20, 40 and 60 seconds keep rescheduling but show nothing; after
        // release the tick at 80 seconds moves on to Facebook.
        start();
        TiddaPersonalizedAd.resumeBannerAds(false);
        wait(60);
        assertEquals("Heyzap", shown());
        TiddaPersonalizedAd.resumeBannerAds(true);
        wait(20);
        assertEquals("Facebook", shown());
    }
}
