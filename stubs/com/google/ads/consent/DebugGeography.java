// Stand-in for Google's consent SDK: the geography a test device claims.
package com.google.ads.consent;

/**
 * Only EEA here; the real enum also has DISABLED and NOT_EEA.
 */
public enum DebugGeography { DEBUG_GEOGRAPHY_EEA }
