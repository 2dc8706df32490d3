/*
 * Robolectric tests of the full-screen ads, checked through each network's log tag: which networks
 * InitFSAd6 loads, where the slot order comes from, which slot ShowFSAd6 picks, lifecycle
 * forwarding, rewarded-video ends, the AdMob banner request and the advertising web view. setUp
 * resets statics the tests change, since they persist across tests.
 */
package com.ts.ads;

import static com.ts.ads.TiddaPersonalizedAd.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;
import com.ts.server.StudioServer;
import com.ts.social.TiddaUser1;
import com.ts.social.scoreMain;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    Activity activity;
    TiddaPersonalizedAd ad = new TiddaPersonalizedAd();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server test sets this false to make init fetch the list; here it starts true.
        bInitFullScreenAds = true;
        bMobfoxkAd = false;
        // Zero fetch time; the five-hour test sets an old time to force a reload.
        miliSecondsAdFetch = 0;
        adFlag = 1;
        listnerRV = null;
    }

    void init(boolean bPersonalized, String unit, String placement, String mobfox) {
        // After the personalization flag come the Chartboost app id and signature, AdMob unit,
        // Facebook placement and Mobfox hash; an empty id leaves that network out.
        ad.InitFSAd6("game", activity, bPersonalized, "cb", "sig", unit, placement, mobfox);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        // Messages logged under tag, oldest first.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    SharedPreferences prefs() {
        return activity.getSharedPreferences("netAds", Context.MODE_PRIVATE);
    }

    @Test
    public void initSetsUpAndLoadsOnlyNetworksWithIds() {
        init(true, "unit", "place", "hash");
        idle();
        assertTrue(logs("Chartboost").contains("cacheInterstitial Default"));
        assertTrue(Chartboost.hasInterstitial("Default"));
        assertEquals(List.of("loadAd"), logs("Facebook"));
        assertTrue(ad.interstitialAdFB.isAdLoaded());
        assertEquals(List.of("loadAd AdRequestBundle[{}]"), logs("AdMob"));
        assertEquals(List.of("load"), logs("Mobfox"));
        assertTrue(bMobfoxkAd);

        // Without personalization no Facebook ad is made even with a placement, and an empty
        // Mobfox hash leaves Mobfox null; the last call, with no unit, adds no AdMob load to the
        // one logged before.
        init(false, "", "place", "");
        assertNull(ad.interstitialAdFB);
        assertNull(ad.interstitialMobfox);
        init(true, "", "", "");
        assertNull(ad.interstitialAdFB);
        assertEquals(1, logs("AdMob").size());
    }

    @Test
    public void cachedListIsUsedWithItsFlag() {
        // Cached text under "interestitialads": list becomes listFSAds and f becomes adFlag.
        prefs().edit().putString("interestitialads", "{\"list\":[1,3],\"f\":5}").commit();
        init(true, "", "", "");
        assertEquals(List.of(1, 3), ad.listFSAds);
        assertEquals(5, adFlag);
    }

    @Test
    public void serverListIsFetchedAppliedAndCached() throws Exception {
        StudioServer server = StudioServer.start();
        String host = TiddaUser1.strHost;
        try {
            server.ads.put(2, new JSONObject("{\"t\":20,\"f\":2,\"list\":[0,3,1]}"));
            TiddaUser1.strHost = server.host;
            // False makes init fetch the list, here from server slot 2; the poll waits up to 50 ×
            // 100 ms for the cache to be written.
            bInitFullScreenAds = false;
            init(true, "", "", "");
            String json = "";
            for (int i = 0; i < 50 && json.isEmpty(); i++) {
                Thread.sleep(100);
                json = prefs().getString("interestitialads", "");
            }
            assertEquals("[0,3,1]", new JSONObject(json).getJSONArray("list").toString());
            assertEquals(List.of(0, 3, 1), ad.listFSAds);
        } finally {
            // strHost is static, so it is restored even when an assert fails.
            TiddaUser1.strHost = host;
            server.stop();
        }
    }

    @Test
    public void showTakesTheReadySlotThenTheNext() {
        init(true, "unit", "place", "hash");
        idle();
        // The first show takes Facebook, the ready slot; the next takes AdMob, so each show moves
        // on along the list.
        assertTrue(ad.ShowFSAd6());
        assertEquals(List.of("loadAd", "show"), logs("Facebook"));
        assertFalse(logs("AdMob").contains("show"));
        assertTrue(ad.ShowFSAd6());
        assertTrue(logs("AdMob").contains("show"));
    }

    @Test
    public void showFallsBackToNextReadySlotOrChartboost() {
        init(true, "", "", "");
        idle();
        // Neither Facebook nor AdMob was loaded, so the show falls through to Chartboost.
        ad.listFSAds = List.of(FSFB_NEW, FSADMOB_NEW, FSCB_NEW);
        assertTrue(ad.ShowFSAd6());
        assertTrue(logs("Chartboost").contains("showInterstitial Default"));
        idle();
        // Cleared so the next check sees only a new Chartboost show.
        ShadowLog.clear();
        // An unknown slot id also ends on Chartboost.
        ad.listFSAds = List.of(7);
        assertTrue(ad.ShowFSAd6());
        assertTrue(logs("Chartboost").contains("showInterstitial Default"));
        ad.listFSAds = List.of(FSFB_NEW, FSADMOB_NEW);
        // With only unloaded slots and no Chartboost in the list, nothing is shown.
        assertFalse(ad.ShowFSAd6());
    }

    @Test
    public void facebookAdFiveHoursOldIsReloadedNotShown() {
        init(true, "", "place", "");
        idle();
        ad.listFSAds = List.of(FSFB_NEW);
        // An ad fetched five hours ago makes the show reload Facebook and return false; after
        // idling the fresh ad is shown.
        miliSecondsAdFetch = System.currentTimeMillis() - 5 * 60 * 60 * 1000L;
        assertFalse(ad.ShowFSAd6());
        assertEquals(List.of("loadAd", "loadAd"), logs("Facebook"));
        idle();
        assertTrue(ad.ShowFSAd6());
        assertEquals("show", logs("Facebook").get(2));
    }

    @Test
    public void lifecycleReachesChartboostAndMobfox() {
        init(true, "", "place", "hash");
        idle();
        ShadowLog.clear();
        // Each code reaches Chartboost's matching callback in order; destroy also drops the
        // Facebook ad, and Mobfox sees only pause and resume.
        for (int n : new int[] {FS_STOP, FS_PAUSE, FS_BACK, FS_DESTROY, FS_START, FS_RESUME})
            ad.StopFSAd(activity, n);
        assertNull(ad.interstitialAdFB);
        ad.StartFSAd(activity);
        ad.ResumeFSAd(activity);
        assertEquals(List.of("onStop", "onPause", "onBackPressed", "onDestroy", "onStart", "onResume",
                "onStart", "onResume"), logs("Chartboost"));
        assertEquals(List.of("onPause", "onResume", "onResume"), logs("Mobfox"));
    }

    @Test
    public void rewardedVideoEndsAndCachesTheNext() {
        // A one-element array lets the lambda count ends.
        int[] ends = new int[1];
        listnerRV = () -> ends[0]++;
        init(true, "", "", "");
        idle();
        // Each finished video calls listnerRV once; a second video still plays, so another was
        // cached after the first.
        Chartboost.showRewardedVideo("Achievements");
        idle();
        assertEquals(1, ends[0]);
        Chartboost.showRewardedVideo("Achievements");
        idle();
        assertEquals(2, ends[0]);
    }

    @Test
    public void admobBannerAsksNonPersonalizedOnlyWithoutConsent() {
        FrameLayout layout = new FrameLayout(activity);
        // Without consent the request carries npa=1; with consent it has no npa key.
        initializeAdmobBanner(activity, layout, false, "unit");
        assertEquals("AdMob", ((AdView) layout.getChildAt(0)).getText().toString());
        assertTrue(logs("AdMob").get(0).contains("npa=1"));
        initializeAdmobBanner(activity, new FrameLayout(activity), true, "unit");
        assertFalse(logs("AdMob").get(1).contains("npa"));
    }

    @Test
    public void advertisingViewLoadsGamePageAndHidesOffline() {
        String name = scoreMain.gameName;
        scoreMain.gameName = "Game7";
        try {
            // The web view loads a page whose URL ends with the game name as id, and with no
            // active network it turns invisible; gameName is static, so it is restored afterwards.
            WebView wv = (WebView) getAdvertising(activity);
            assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("id=Game7"));
            assertEquals(View.VISIBLE, wv.getVisibility());
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            assertEquals(View.INVISIBLE, getAdvertising(activity).getVisibility());
        } finally {
            scoreMain.gameName = name;
        }
    }
}
