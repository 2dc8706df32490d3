/*
 * Manages banner and interstitial ads for an Android activity, gated by the user's personalization
 * consent. checkAndInitAds asks the Google consent SDK for the user's status and reports
 * personalized or not to listnerInitAds, so the caller can start ads to match. Banner setup
 * registers banner objects in TiddaAds.adList and takes the rotation order from JSON cached in the
 * "netAds" preferences, falling back to a fixed order; it refreshes that cache from the network on
 * a background thread. InitFSAd6 must run before ShowFSAd6. It sets up the Chartboost, Facebook,
 * AdMob and Mobfox interstitials, and ShowFSAd6 walks listFSAds round-robin, showing the first
 * ready ad and reloading the rest.
 */
package com.ts.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;
import com.ts.social.PersonalizationConsent;
import com.ts.social.TiddaUser1;
import com.ts.social.TiddaUtility;
import com.ts.social.listnerCompleted;
import com.ts.social.listnerConsent;
import com.ts.social.scoreMain;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static helpers for consent and banners with per-instance interstitial state; the instance
 * methods expect InitFSAd6 to have been called on the same object.
 */
public class TiddaPersonalizedAd {

    /**
     * Slot ids stored in listFSAds and used as indexes into adCaching, refreshList and loadList,
     * which all have 10 entries, so every id must stay below 10.
     */
    public static int FSADMOB_NEW = 0;
    public static int FSCB_NEW = 1;
    public static int FSPOKKT_NEW = 4;
    public static int FSFB_NEW = 2;
    public static int FSMOBFOX_NEW = 3;
    /**
     * Lifecycle codes with the same numbers as FS_STOP through FS_DESTROY below; StopFSAd compares
     * its argument against the FS_ names.
     */
    public static int AD_STOP = 1;
    public static int AD_PAUSE = 2;
    public static int AD_BACK = 3;
    public static int AD_DESTRPY = 4;
    /**
     * Set once a banner setup has filled TiddaAds.adList; until then startStopBannerAds does
     * nothing.
     */
    static boolean bInitDone = false;
    public static boolean bCBInitDone = false;
    public static boolean bMobfoxkAd = false;
    public static boolean bPokktRewardAd = false;
    public static boolean bPokktAd = false;

    /**
     * Copied from InitFSAd6; when false, AdMob requests carry the npa extra and the Mobfox request
     * gets GDPR flags.
     */
    public static boolean bPersonalizedAds = true;
    /**
     * Receives onAdEnd when Chartboost reports a completed rewarded video, and the next rewarded
     * video is cached only while this is set.
     */
    public static listnerCompleted listnerRV= null;

    static int nVersion = 6;

    /**
     * Time in ms of the last InitFSAd6 or successful Facebook load; ShowFSAd6 and loadFBAd derive
     * the Facebook ad's age from it.
     */
    static long miliSecondsAdFetch = 0;

    /**
     * Static guards so each network refresh of the cached order starts at most once while the
     * class stays loaded.
     */
    static boolean bInitBannerAds = false;
    static boolean bInitFullScreenAds = false;
    static boolean bBannerRunningAds = true;

    static Activity activity;
    final int FSMM = 1;
    final int FSAPLOVIN = 3;
    final int FSFACEBOOK = 5;
    final int FSCB = 4;
    final int FSHEYZAP = 2;
    public static int FS_STOP = 1;
    public static int FS_PAUSE = 2;
    public static int FS_BACK = 3;
    public static int FS_DESTROY = 4;
    public static int FS_START = 5;
    public static int FS_RESUME = 6;
    /**
     * Overwritten by getAdList from the "f" key of the cached interstitial JSON; keeps 1 when that
     * key is absent.
     */
    public static int adFlag = 1;
    static AdView mAdView;
    /**
     * Passed to TiddaAds.startAdsNew; getAdList replaces it with the "t" key of any cached JSON
     * read under a key other than the interstitial one.
     */
    public static int adRefreshInterval = 20;
    /**
     * Receives the consent outcome as a boolean; every call site checks for null, so leaving it
     * unset drops the answer. It must be set before checkAndInitAds, because the answer arrives
     * asynchronously.
     */
    public static listnerConsent listnerInitAds = null;

    /**
     * Requests the consent status for pubID. Outside the EEA the answer is always personalized.
     * Inside the EEA, a stored PERSONALIZED or NON_PERSONALIZED status is reported directly, and
     * UNKNOWN shows the PersonalizationConsent prompt; any other status reports nothing.
     */
    public static void checkAndInitAds(Activity context, String pubID, String appName) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context.getApplicationContext());
        String[] publisherIds = {pubID};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                boolean bInEeaRegion = consentInformation.isRequestLocationInEeaOrUnknown();

                // isRequestLocationInEeaOrUnknown counts an unknown location as EEA, so those
                // users also take the consent path; the flag is also handed to
                // PersonalizationConsent.
                PersonalizationConsent.setEEUUser(context, bInEeaRegion);
                if (bInEeaRegion) {
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        // Installed before the prompt so the user's choice is written back to the
                        // consent SDK as the stored status; the next launch then takes the
                        // PERSONALIZED or NON_PERSONALIZED branch without prompting.
                        PersonalizationConsent.listner = new listnerConsent() {
                            @Override
                            public void UserResponse(boolean bPersonalized) {
                                ConsentInformation.getInstance(context.getApplicationContext()).getAdProviders();
                                if (bPersonalized == true)
                                    ConsentInformation.getInstance(context.getApplicationContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                                else
                                    ConsentInformation.getInstance(context.getApplicationContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                                if (listnerInitAds != null)
                                    listnerInitAds.UserResponse(bPersonalized);
                            }
                        };
                        try {
                            // The prompt builds UI, so it is posted to the activity's UI thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A nonzero return is an answer given at once and reported
                                    // here: 2 means non-personalized, any other nonzero value
                                    // personalized. A return of 0 reports nothing from this path.
                                    int nRet = PersonalizationConsent.getConsent(context, appName);
                                    if (nRet != 0) {
                                        boolean bFlag = true;
                                        if (nRet == 2)
                                            bFlag = false;

                                        if (listnerInitAds != null)
                                            listnerInitAds.UserResponse(bFlag);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        if (listnerInitAds != null)
                            listnerInitAds.UserResponse(true);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (listnerInitAds != null)
                            listnerInitAds.UserResponse(false);
                    }
                } else {
                    if (listnerInitAds != null)
                        listnerInitAds.UserResponse(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.

                int nRet = PersonalizationConsent.QueryConsent(context);
                if (nRet != 0) {
                    if (listnerInitAds != null)
                    {
                        if(nRet == 2)
                            listnerInitAds.UserResponse(false);
                        else
                            listnerInitAds.UserResponse(true);
                    }
                }
            }
        });
    }

    /**
     * Lets the user change an earlier choice. The new status is saved to the consent SDK, but ad
     * objects already created keep their old setting, so a dialog asks the user to relaunch.
     */
    public static void ShowModifyConsent(Activity context, String appName)
    {
        PersonalizationConsent.listner = new listnerConsent()
        {
            @Override
            public void UserResponse(boolean bPersonalized) {
                ConsentInformation.getInstance(context).getAdProviders();
                if(bPersonalized == true)
                    ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                else
                    ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                // Built inside the listener, so the dialog appears only after the user has
                // answered the prompt.
                AlertDialog.Builder bld = new AlertDialog.Builder(context);
                bld.setMessage("Quit game and re-launch to apply consent");
                bld.setNeutralButton("OK", null);
                bld.setCancelable(false);
                bld.create().show();
            }
        };
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PersonalizationConsent.showConsent(context, appName);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Resumes or stops every banner in TiddaAds.adList; the keys are copied to an array first, and
     * each key is then looked up in the map.
     */
    public static void startStopBannerAds(boolean bStart)
    {
        if(bInitDone == true) {
            Object []keys =TiddaAds.adList.keySet().toArray();
            for (int i = 0; i <keys.length; i++)
            {
                TiddaAds ads = TiddaAds.adList.get(keys[i].toString());
                if(bStart == true)
                    ads.resumeAd();
                else
                    ads.stopAd();
            }
        }
    }

    /**
     * Only records the wanted state in bBannerRunningAds; no banner is started or stopped here.
     */
    public static void resumeBannerAds(boolean bStart)
    {
        bBannerRunningAds = bStart;
    }

    public static void initBannerAd(Activity context, FrameLayout layout, String Code, int nTime, String axonix, String mmAds , String grayStripe, String soma) {
        TiddaAds.setParentView(context, layout);
        initBanner(context, Code, nTime, axonix, mmAds, grayStripe, soma);
    }

    public static void initBannerNativeAd(Activity context, FrameLayout layout, String Code, int nTime, String axonix, String mmAds, String grayStripe, String soma) {
        TiddaAds.setParentView(context, layout);
        initBannerNative(context, Code, nTime, axonix, mmAds, grayStripe, soma);
    }

    public static void initBannerAd(Activity context, int  ParentID, String Code, int nTime, String axonix, String mmAds , String grayStripe, String soma, String mdotm) {
        TiddaAds.setParentView(context, ParentID);
        initBanner(context, Code, nTime, axonix, mmAds, grayStripe, soma);
    }

    public static void initBanner(Activity context, int  ParentID, String Code, int nTime, String axonix, String mmAds , String grayStripe, String soma, String mdotKey) {
        TiddaAds.setParentView(context, ParentID);
        initBanner(context, Code, nTime, axonix, mmAds, grayStripe, soma);
    }

    /**
     * Registers the Facebook and Heyzap banner objects, reads the rotation order from the cached
     * "bannerads" JSON and starts rotation. getAdList must run before startAdsNew, because it may
     * replace adRefreshInterval with the cached "t" value.
     */
    public static void initBanner(Activity context, String Code, int nTime, String axonix, String mmAds, String grayStripe, String soma) {
        FacebookBannerAd facebookAd= new FacebookBannerAd();
        facebookAd.initAd();
        TiddaAds.adList.put(TiddaAds.FACEBOOK ,facebookAd);

        HeyzapBannerAd heyzapAd = new HeyzapBannerAd();
        heyzapAd.initAd();
        TiddaAds.adList.put(TiddaAds.HEYZAP, heyzapAd);

        TiddaAds.listAds = getAdList(context, "bannerads");
        // With nothing cached, falls back to the order 3, 1, 2; what these ids select is decided
        // in TiddaAds.
        if(TiddaAds.listAds.size() == 0)
        {
            TiddaAds.listAds.add(3);
            TiddaAds.listAds.add(1);
            TiddaAds.listAds.add(2);
        }
        TiddaAds.startAdsNew(Code, adRefreshInterval);
        bInitDone = true;

        // The first call fetches a fresh order on a background thread and caches the JSON under
        // "bannerads" only when the status is success and the list is non-empty. The running
        // rotation keeps its current order, so the new one takes effect at the next setup.
        if (bInitBannerAds == false) {
            bInitBannerAds = true;
            Thread th = new Thread() {
                public void run() {
                    TiddaUser1 objUser = new TiddaUser1();
                    objUser.getAds(Code, 0);
                    if (objUser.status.compareToIgnoreCase("success") == 0) {
                        if (objUser.listAds.size() > 0) {
                            SharedPreferences pref = context.getSharedPreferences(
                                    "netAds", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("bannerads", objUser.outJson);
                            editor.commit();
                        }
                    }
                };
            };
            th.start();
        }
    }

    /**
     * Adds a wrap-content AdMob banner to ly and loads it at once; a null ly does nothing.
     * Non-personalized requests pass npa=1 in the AdMob adapter extras, which asks AdMob for
     * non-personalized ads.
     */
    public static void initializeAdmobBanner(Activity context, FrameLayout ly, boolean bPersonalized,  String adUnitID  )
    {
        if(ly != null) {

            mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(adUnitID);
            ly.addView(mAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mAdView.setVisibility(View.VISIBLE);
            ly.setBackgroundColor(Color.TRANSPARENT);

            if (bPersonalized == false) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                mAdView.loadAd(request);
            } else {
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        }
    }
    /**
     * Same flow as initBanner, but registers only the Heyzap banner and falls back to the order 3,
     * 1, 3.
     */
    public static void initBannerNative(Activity context, String Code, int nTime, String axonix, String mmAds, String grayStripe, String soma) {
        HeyzapBannerAd heyzapAd = new HeyzapBannerAd();
        heyzapAd.initAd();
        TiddaAds.adList.put(TiddaAds.HEYZAP, heyzapAd);

        TiddaAds.listAds = getAdList(context, "bannerads");
        if(TiddaAds.listAds.size() == 0)
        {
            TiddaAds.listAds.add(3);
            TiddaAds.listAds.add(1);
            TiddaAds.listAds.add(3);
        }
        TiddaAds.startAdsNew(Code, adRefreshInterval);
        bInitDone = true;

        if (bInitBannerAds == false) {
            bInitBannerAds = true;
            Thread th = new Thread() {
                public void run() {
                    TiddaUser1 objUser = new TiddaUser1();
                    objUser.getAds(Code, 0);
                    if (objUser.status.compareToIgnoreCase("success") == 0) {
                        if (objUser.listAds.size() > 0) {
                            // Unlike initBanner, a successful fetch also replaces TiddaAds.listAds
                            // right away, from the background thread, besides caching the JSON.
                            TiddaAds.listAds = objUser.listAds;
                            SharedPreferences pref = context.getSharedPreferences(
                                    "netAds", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("bannerads", objUser.outJson);
                            editor.commit();
                        }
                    }
                };
            };
            th.start();
        }
    }

    /**
     * Forwards the activity's start event to Chartboost.
     */
    public void StartFSAd(Activity context)
    {
        Chartboost.onStart(context);
    }

    /**
     * Forwards a lifecycle event, given as an FS_ code, to Chartboost and, on pause and resume, to
     * the Mobfox interstitial when one exists. FS_START also caches the Default Chartboost
     * interstitial if none is ready. Codes outside 1 to 6 do nothing.
     */
    public void StopFSAd(Activity context, int nBack)
    {
        if(nBack == FS_STOP)
        {
            Chartboost.onStop(context);
        }
        else if(nBack == FS_PAUSE)
        {
            Chartboost.onPause(context);
            if(interstitialMobfox != null)
                interstitialMobfox.onPause();

            if (bInitDone == false)
                return;

        }
        else if(nBack == FS_BACK)
        {
            if (Chartboost.onBackPressed())
            {
                // If a Chartboost view exists, close it and return
                return;
            }
        }
        else if(nBack == FS_DESTROY)
        {
            Chartboost.onDestroy(context);

            // Nulling the field matters: every Facebook path checks for null first, so later show
            // and load calls on this instance skip Facebook instead of using a destroyed ad.
            if(interstitialAdFB != null)
            {
                interstitialAdFB.destroy();
                interstitialAdFB = null;
            }

        }
        else if(nBack == FS_START)
        {
            Chartboost.onStart(context);
            if (!Chartboost.hasInterstitial("Default"))
            {
                Chartboost.cacheInterstitial("Default");
            }
        }
        else if(nBack == FS_RESUME)
        {
            Chartboost.onResume(context);
            if(interstitialMobfox != null)
                interstitialMobfox.onResume();

        }
    }

    /**
     * Does the same work as StopFSAd with FS_RESUME, resuming Mobfox before Chartboost.
     */
    public void ResumeFSAd(Activity context)
    {
        if(interstitialMobfox != null)
            interstitialMobfox.onResume();

        Chartboost.onResume(context);
        if (bInitDone == false)
            return;

    }

    private Hashtable<String, String> createMetaData() {
        Hashtable<String, String> map = new Hashtable<String, String>();
        return map;
    }


    /**
     * Returns the "list" array of the JSON cached under strKey in "netAds" as ints. A missing,
     * empty or unparsable entry yields an empty list, which callers replace with a default order.
     * Example: {"list":[2,0,1],"t":30} under "bannerads" returns [2,0,1] and sets
     * adRefreshInterval to 30.
     */
    static List<Integer> getAdList(Activity context, String strKey)
    {
        List<Integer> list = new ArrayList<Integer>();
        SharedPreferences pref = context.getSharedPreferences(
                "netAds", Context.MODE_PRIVATE);
        String jsonText =pref.getString(strKey, "");
        if(jsonText.compareTo("") != 0) {
            try {
                JSONObject json = new JSONObject(jsonText);
                if(json != null) {
                    // getJSONArray throws when "list" is missing, so the outer catch returns the
                    // empty list. A non-integer entry also ends parsing, and the list then holds
                    // the ints read before it.
                    JSONArray oArray = json.getJSONArray("list");
                    // The key is spelled "interestitialads" wherever it is written and read;
                    // changing one spelling would split the cache.
                    if(strKey.compareTo("interestitialads")==0)
                    {
                        try
                        {
                            adFlag = json.getInt("f");
                        }
                        catch (JSONException e)
                        {
                        }
                    }
                    else
                    {
                        try
                        {
                            adRefreshInterval = json.getInt("t");
                        }
                        catch (JSONException e)
                        {
                        }
                    }
                    if (oArray == null)
                        return list;
                    Log.d("Tidda ADS" + strKey, json.toString());
                    for (int i = 0; i < oArray.length(); i++) {
                        list.add(oArray.getInt(i));
                    }
                    return list;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns a zoomable WebView that loads the ad page for scoreMain.gameName. With no network
     * connection it is made invisible but still returned, so the caller can add it either way.
     */
    public static View getAdvertising(Activity activity) {
        WebView wv = new WebView(activity);
        wv.getSettings().setSupportZoom(true);
        wv.loadUrl("http://s.adserver.example/ads.aspx?type=2&id=" + scoreMain.gameName);
        if (TiddaUtility.isNetworkConnected(activity) == false)
            wv.setVisibility(View.INVISIBLE);
        else
            wv.setVisibility(View.VISIBLE);
        return wv;
    }


    /**
     * Null unless InitFSAd6 received a Mobfox hash; the lifecycle methods check for null before
     * forwarding.
     */
    public com.mobfox.sdk.interstitialads.InterstitialAd  interstitialMobfox = null;
    boolean bCharAdShow = false;

    /**
     * Overload that leaves Mobfox off by passing an empty hash.
     */
    public void InitFSAd6(String code, Activity context, boolean bPersonalized,  String chBoost, String cbSig, String adUnitid, String placementID )
    {
        InitFSAd6(code, context, bPersonalized, chBoost, cbSig,  adUnitid, placementID, "");
    }

    /**
     * Sets up every interstitial provider and the show order for this instance. Chartboost always
     * starts. Facebook needs a placement id and personalized consent, AdMob needs an ad unit id,
     * and Mobfox needs a hash; an empty string leaves that provider null. Each listener clears its
     * adCaching slot when a load ends and reloads after a close.
     */
    public void InitFSAd6(String code, Activity context, boolean bPersonalized,  String chBoost, String cbSig, String adUnitid, String placementID, String mobfox )
    {
        miliSecondsAdFetch = System.currentTimeMillis();
        activity = context;
        bPersonalizedAds = bPersonalized;
        // Read before any default order is applied, so a cached server order wins; this may also
        // update adFlag from the cached JSON.
        listFSAds = getAdList(context, "interestitialads");

        // Set ahead of startWithAppId, so the choice is in place when the SDK starts.
        if(bPersonalized == true)
            Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
        else
            Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);

        Chartboost.startWithAppId(context, chBoost, cbSig);
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                bCBInitDone = true;
            }
            public void didCompleteRewardedVideo(String location, int reward) {
                if(listnerRV != null)
                {
                    listnerRV.onAdEnd();
                    Chartboost.cacheRewardedVideo("Achievements");
                }
            }

            // Both success and failure clear the Chartboost pending mark, so loadChartboostAd may
            // request again; it still skips the request while an ad is cached.
            public void didCacheInterstitial(String location) {
                adCaching[FSCB_NEW] = 0;
            }

            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                adCaching[FSCB_NEW] = 0;
            }

            // Once the user dismisses an interstitial, the next one is requested at once.
            public void didDismissInterstitial(String location) {
                loadChartboostAd();
            }
            public void didCloseInterstitial(String location) {
            }
        });
        Chartboost.onCreate(context);
        Chartboost.onStart(context);
        Chartboost.setAutoCacheAds(true);
        Chartboost.setShouldRequestInterstitialsInFirstSession(true);
        Chartboost.cacheInterstitial("Default");
        Chartboost.cacheRewardedVideo("Achievements");
        // Set right away as well as in didInitialize, so code reading it does not wait for the SDK
        // callback.
        bCBInitDone = true;

        // Reset first, so a second InitFSAd6 without a placement id or without consent drops any
        // earlier Facebook ad.
        interstitialAdFB = null;
        // Facebook is created only with personalized consent, so for non-personalized users every
        // Facebook slot finds a null ad and shows nothing.
        if(placementID.compareTo("") != 0 && bPersonalized == true) {
            interstitialAdFB = new com.facebook.ads.InterstitialAd(context, placementID);
            interstitialAdFB.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadFBAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    adCaching[FSFB_NEW] = 0;
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adCaching[FSFB_NEW] = 0;
                    // A successful load restarts the age clock that allows showing only ads under
                    // 5 hours old.
                    miliSecondsAdFetch = System.currentTimeMillis();
                    // Ad loaded callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            interstitialAdFB.loadAd();
        }

        // Reset like the Facebook ad, so an empty ad unit id on a later call leaves AdMob off.
        mInterstitialAd = null;
        if(adUnitid.compareTo("") != 0) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(adUnitid);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.i("Ads", "onAdLoaded");
                    adCaching[FSADMOB_NEW] = 0;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.i("Ads", "onAdFailedToLoad");
                    adCaching[FSADMOB_NEW] = 0;
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    Log.i("Ads", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the interstitial ad is closed.
                    Log.i("Ads", "onAdClosed");
                    loadAdmobAd();
                }
            });
        }

        // Called even without an ad unit id; loadAdmobAd returns at once when mInterstitialAd is
        // null.
        loadAdmobAd();

        interstitialMobfox = null;
        if(mobfox.compareTo("") != 0) {
            com.mobfox.sdk.interstitialads.InterstitialAd.getLocation(true);
            interstitialMobfox = new com.mobfox.sdk.interstitialads.InterstitialAd(context);
            listenerMobfox = new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(final com.mobfox.sdk.interstitialads.InterstitialAd ad) {
                    bMobfoxkAd = true;
                    adCaching[FSMOBFOX_NEW] = 0;

                }

                @Override
                public void onInterstitialFailed(final com.mobfox.sdk.interstitialads.InterstitialAd ad, final Exception e) {
                    adCaching[FSMOBFOX_NEW] = 0;

                }

                @Override
                public void onInterstitialFinished() {

                }

                @Override
                public void onInterstitialShown(final com.mobfox.sdk.interstitialads.InterstitialAd ad) {
                }

                @Override
                public void onInterstitialClosed(final com.mobfox.sdk.interstitialads.InterstitialAd ad) {
                    loadMobfoxAd();
                }

                @Override
                public void onInterstitialClicked(final com.mobfox.sdk.interstitialads.InterstitialAd ad) {
                }
            };
            interstitialMobfox.setListener(listenerMobfox);
            interstitialMobfox.setInventoryHash(mobfox);

            if(bPersonalizedAds == false) {
                interstitialMobfox.getBanner().setGdprConsent("0"); //user doesn't grant consent for personalized ads
                interstitialMobfox.getBanner().setGdpr(true); //this user is from eea country
            }

            loadMobfoxAd();
        }

        // With no cached order, uses eight slots: Facebook, AdMob, Chartboost, Facebook,
        // Chartboost, Facebook, Chartboost, AdMob. That is three each for Facebook and Chartboost,
        // two for AdMob and none for Mobfox.
        if(listFSAds.size() == 0)
        {
            listFSAds.add(FSFB_NEW);
            listFSAds.add(FSADMOB_NEW);
            listFSAds.add(FSCB_NEW);

            listFSAds.add(FSFB_NEW);
            listFSAds.add(FSCB_NEW);

            listFSAds.add(FSFB_NEW);
            listFSAds.add(FSCB_NEW);

            listFSAds.add(FSADMOB_NEW);
        }
        // The first InitFSAd6 while the class is loaded fetches a fresh order (type 2) on a
        // background thread. If the fetch succeeds with a non-empty list, it replaces listFSAds on
        // this instance, sets the fallback cursor nAd to 1, and caches the JSON under
        // "interestitialads" for later launches.
        if (bInitFullScreenAds == false) {
            bInitFullScreenAds = true;
            Thread th = new Thread() {
                public void run() {
                    TiddaUser1 objUser = new TiddaUser1();
                    objUser.getAds(code, 2);
                    if (objUser.status.compareToIgnoreCase("success") == 0) {
                        if (objUser.listAds.size() > 0) {
                            nAd = 1;
                            listFSAds = objUser.listAds;
                            SharedPreferences pref = context.getSharedPreferences(
                                    "netAds", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("interestitialads", objUser.outJson);
                            editor.commit();
                        }
                    }
                };
            };
            th.start();
        }
    }


    /**
     * Starts a Mobfox load unless one is pending. bMobfoxkAd is cleared first, so the old ad is
     * not shown while the new one loads; onInterstitialLoaded sets it again, and both load
     * callbacks clear the pending mark.
     */
    void loadMobfoxAd()
    {
        if(interstitialMobfox != null && adCaching[FSMOBFOX_NEW] == 0) {
            adCaching[FSMOBFOX_NEW] = 1;
            bMobfoxkAd = false;
            interstitialMobfox.load();
        }
    }

    /**
     * Requests the Default Chartboost interstitial only when none is cached and no request is
     * pending; the delegate's cache and fail callbacks clear the pending mark.
     */
    void loadChartboostAd()
    {
        if (adCaching[FSCB_NEW] == 0 && Chartboost.hasInterstitial("Default") == false) {
            // Chartboost interstital ad
            adCaching[FSCB_NEW] = 1;
            Chartboost.cacheInterstitial("Default");
        }
    }

    InterstitialAdListener listenerMobfox;
    com.facebook.ads.InterstitialAd interstitialAdFB = null;
    /**
     * One pending-load flag per slot id, set to 1 while that provider is loading. It lives on the
     * instance and lasts across ShowFSAd6 calls, unlike the per-call arrays there.
     */
    int[] adCaching = new int[10];

    private InterstitialAd mInterstitialAd;
    /**
     * nAd is where the fallback scan in ShowFSAd6 starts; nAdMain is the index of the slot tried
     * first on the next call.
     */
    private int nAd = 0;
    private int  nAdMain = 0;

    List<Integer> listFSAds = new ArrayList<Integer>();
    int currentIndex = 0;

    /**
     * Tries to show the provider for one slot id and returns true if it showed an ad, marking
     * refreshList. A provider with nothing ready is asked to load, at most once per ShowFSAd6
     * call, tracked in loadList. hours is the age of the last Facebook fetch.
     */
    private boolean showFSAdSlot(int nSlot, int[] refreshList, int[] loadList, float hours)
    {
        boolean bRet = false;
        if (nSlot == FSADMOB_NEW) {
            if (mInterstitialAd != null) {
                Log.d("ads", "adb");
                if (mInterstitialAd.isLoaded() == true) {
                    bRet = true;
                    refreshList[FSADMOB_NEW] = 1;
                    mInterstitialAd.show();
                } else {
                    if (loadList[FSADMOB_NEW] == 0) {
                        loadList[FSADMOB_NEW] = 1;
                        loadAdmobAd();
                    }
                }
            }
        }
        else  if( nSlot == FSCB_NEW ) {
            Log.d("ads", "CB");
            if (Chartboost.hasInterstitial("Default") == true) {
                refreshList[FSCB_NEW] = 1;
                bRet = true;
                Chartboost.showInterstitial("Default");
            }
            else
            {
                if (loadList[FSCB_NEW] == 0) {
                    loadList[FSCB_NEW] = 1;
                    loadChartboostAd();
                }
            }
        }
        else if( nSlot == FSPOKKT_NEW)
        {
            // this slot shows nothing
        }
        else if(nSlot == FSFB_NEW) {
            if (interstitialAdFB != null) {
                // The Facebook interstitial is shown only while the last fetch is under 5 hours
                // old. An older ad falls through to the reload branch, which loads it afresh.
                if (interstitialAdFB.isAdLoaded() == true && hours < 5) {
                    bRet = true;
                    refreshList[FSFB_NEW] = 1;
                    // Exceptions from show are swallowed, but bRet is already true, so the call
                    // still counts as shown and the fallback scan does not run.
                    try {
                        interstitialAdFB.show();
                    }catch(Exception e) {

                    }
                } else {
                    if (loadList[FSFB_NEW] == 0) {
                        loadList[FSFB_NEW] = 1;
                        loadFBAd();
                    }
                }
            }
        }
        else if(nSlot == FSMOBFOX_NEW) {
            Log.d("ads", "zero");
            if (bMobfoxkAd == true) {
                Log.d("showZeroParkAd", "showZeroParkAd");
                bRet = true;
                refreshList[FSMOBFOX_NEW] = 1;
                bMobfoxkAd = false;
                interstitialMobfox.show();
            } else {
                Log.d("loadzeroads", "loadzeroads");
                if (loadList[FSMOBFOX_NEW] == 0) {
                    loadList[FSMOBFOX_NEW] = 1;
                    if (bMobfoxkAd == false) {
                        loadMobfoxAd();
                    }
                }
            }
        }
        else {

            // Any id not handled above, such as an unlisted value sent by the server, tries
            // Chartboost first and then Mobfox.
            if (Chartboost.hasInterstitial("Default") == true) {
                refreshList[FSCB_NEW] = 1;
                bRet = true;
                Chartboost.showInterstitial("Default");
            } else {
                if (loadList[FSCB_NEW] == 0) {
                    loadList[FSCB_NEW] = 1;
                    loadChartboostAd();
                }
                if (bMobfoxkAd == true) {
                    bRet = true;
                    refreshList[FSMOBFOX_NEW] = 1;
                    bMobfoxkAd = false;
                    interstitialMobfox.show();
                } else {
                    if (loadList[FSMOBFOX_NEW] == 0) {
                        loadList[FSMOBFOX_NEW] = 1;
                        loadMobfoxAd();
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Shows at most one interstitial following listFSAds and returns whether one was shown. It
     * tries the slot at nAdMain and always advances nAdMain, so repeated calls rotate through the
     * list. If nothing showed, it scans from nAd with wraparound. It then queues loads for
     * providers neither shown nor already asked to load in this call.
     */
    public boolean ShowFSAd6()
    {
        bCharAdShow = false;
        // Per-call marks indexed by slot id: refreshList for providers shown now, loadList for
        // providers asked to load now. A provider that appears in several slots is therefore
        // loaded at most once per call.
        int[] refreshList = new int[10];
        int[] loadList = new int[10];

        // Wraps nAdMain in case listFSAds was replaced by a shorter list. The list must be
        // non-empty, since get throws on an empty list; InitFSAd6 makes sure it is.
        if(nAdMain > listFSAds.size()-1)
            nAdMain = 0;

        int i = nAdMain;
        int nSlot = listFSAds.get(i);

        long milSecs = System.currentTimeMillis();

        // Whole minutes are taken before dividing: 150 minutes gives 2.5 hours, and 299 minutes 59
        // seconds counts as 299 minutes, or about 4.98 hours, which is still under 5.
        long minutes = (milSecs - miliSecondsAdFetch) / (60 * 1000);
        float hours = minutes / 60f;

        boolean bRet = showFSAdSlot(nSlot, refreshList, loadList, hours);
        nAdMain++;

        if(nAdMain > listFSAds.size() -1)
            nAdMain= 0;

        // The scan stops at the slot before nAd at the latest, so each slot is tried once. Example
        // with eight slots and nAd = 3: nOld is 2, and the scan tries 3 to 7, wraps to 0 and ends
        // at 2. If slot 5 shows, nAd becomes 6 for the next fallback.
        if (bRet == false) {
            int nOld = nAd;
            --nOld;
            if (nOld < 0)
                nOld = listFSAds.size() - 1;
            if (nAd > listFSAds.size() - 1)
                nAd = 0;
            for (i = nAd; i < listFSAds.size(); i++) {
                nSlot = listFSAds.get(i);
                bRet = showFSAdSlot(nSlot, refreshList, loadList, hours);
                if (i == nOld || bRet == true) {
                    nAd = i;
                    break;
                }

                if (i == listFSAds.size() - 1)
                    i = -1;
            }
            nAd++;
            if (nAd > listFSAds.size() - 1)
                nAd = 0;
        }
        // These refresh steps cover providers the rotation did not reach in this call, for example
        // when the first slot already showed an ad.
        if (!Chartboost.hasInterstitial("Default")
                && refreshList[FSCB_NEW] == 0 && loadList[FSCB_NEW] == 0) {
            Log.d("refresh", "Refresh CB");
            loadChartboostAd();
        }

        // An ad 5 hours old or older is not shown (hours < 5) and is loaded afresh here.
        if (interstitialAdFB != null && ((!interstitialAdFB.isAdLoaded()
                && refreshList[FSFB_NEW] == 0 && loadList[FSFB_NEW] == 0) || hours >= 5)) {
            Log.d("loadFB", "loadFB");
            loadFBAd();
        }
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded() && refreshList[FSADMOB_NEW] == 0 && loadList[FSADMOB_NEW] == 0) {
            Log.d("refresh", "Refresh admob");
            loadAdmobAd();
        }

        // Unlike the other refreshes this has no null check; loadMobfoxAd returns when there is no
        // Mobfox ad.
        if (bMobfoxkAd == false && refreshList[FSMOBFOX_NEW] == 0 && loadList[FSMOBFOX_NEW] == 0) {
                Log.d("loadZeroParkAd", "loadZeroParkAd");
                loadMobfoxAd();
         }

        return bRet;
    }

    void loadFBAd()
    {
        // Loads only when no Facebook load is pending and no ad under 5 hours old is loaded.
        // adCaching is cleared again by onAdLoaded or onError.
        if( interstitialAdFB != null && adCaching[FSFB_NEW] == 0 && (!interstitialAdFB.isAdLoaded()
                || System.currentTimeMillis() - miliSecondsAdFetch >= 5 * 60 * 60 * 1000L)) {
            // 5 * 60 * 60 * 1000L is 18,000,000 ms, the same 5-hour limit ShowFSAd6 checks in
            // hours, so a loaded ad that old is fetched again.
            adCaching[FSFB_NEW] = 1;
            interstitialAdFB.loadAd();
        }
    }

    /**
     * Requests an AdMob interstitial only when one exists, none is loaded and none is pending.
     * bPersonalizedAds picks a plain request or one with npa=1. onAdLoaded and onAdFailedToLoad
     * clear the pending mark, and onAdClosed calls this again.
     */
    void loadAdmobAd()
    {
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded() && adCaching[FSADMOB_NEW] == 0) {
            adCaching[FSADMOB_NEW] = 1;
            if(bPersonalizedAds == false) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                AdRequest request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                mInterstitialAd.loadAd(request);
            }
            else
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
