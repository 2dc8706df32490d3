// Stand-in for the AdMob mediation adapter: the key under which network extras are given.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
