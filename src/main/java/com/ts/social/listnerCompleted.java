package com.ts.social;

/**
 * Callback whose implementers receive a single onAdEnd call.
 */
public interface listnerCompleted {
	public void onAdEnd();
}
