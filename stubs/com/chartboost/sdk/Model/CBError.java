// Stand-in for the Chartboost SDK's error type; the stand-in never fails a load.
package com.chartboost.sdk.Model;

public class CBError {
	/**
	 * No constants here, unlike the real enum.
	 */
	public enum CBImpressionError {}
}
