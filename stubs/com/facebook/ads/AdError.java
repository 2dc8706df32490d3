// Stand-in for the Facebook Audience Network SDK's AdError; the stand-in never fails a load.
package com.facebook.ads;

/**
 * No code or message here, unlike the real AdError.
 */
public class AdError {
}
